/*
 * Screen where the user enters an email address to request a password reset. sendPassword
 * validates the field and hands the text to Service_Forgotpassword. showErrorText reports the
 * outcome either as a dialog that returns to OkayHome or as an inline alert. Because showErrorText
 * is static, the views and activity it uses live in static fields set by onCreate, so onCreate
 * must run before it is called. The back button and system back both return to OkayHome with the
 * same slide animation.
 */
package com.syvono.okay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_Forgotpassword;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;

public class ForgotPassword extends Activity {

	/**
	 * Static so that showErrorText can reach the views of the most recently created instance.
	 */
	private static TextView alertMessage;
	private static EditText txtEmail;
	ImageButton btnBack;
	private TextView txtView2;
	Button button1;
	static Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing the Top bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The title feature is requested above, before setContentView, because window features
		// cannot be requested once content has been added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		act = this;

		txtEmail = (EditText) findViewById(R.id.edittext_EmailLogin);
		txtEmail.setTypeface(fontsFamily.getFont(getApplicationContext(),
				false));

		alertMessage = (TextView) findViewById(R.id.textView4);
		alertMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertMessage.setVisibility(View.GONE);
			}
		});

		button1 = (Button) findViewById(R.id.button1);
		
			button1.setTypeface(fontsFamily.getFont(getApplicationContext()
					, true));
			button1.setOnTouchListener(buttonOntouch.touch);

			btnBack = (ImageButton) findViewById(R.id.bkbtn);
			btnBack.setOnTouchListener(buttonOntouch.touch);
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent i = new Intent(ForgotPassword.this,OkayHome.class);
					startActivity(i);
			        act.overridePendingTransition(R.anim.animaterightintent, R.anim.animateleftintent);
				}
			});
			
		
		alertMessage.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		txtView2 = (TextView)findViewById(R.id.textView1);
		txtView2.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
	}

	public void sendPassword(View v) {
		// Registered again on each submit; after that, touching the field clears the alert text
		// but leaves the alert view visible.
		txtEmail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				alertMessage.setText("");
				return false;
			}
		});

		String srt = txtEmail.getText().toString();

		// Only spaces are stripped, so "   " is rejected while a tab-only entry is sent; the
		// untrimmed text srt is what goes to the service.
		if (txtEmail.getText().toString().equalsIgnoreCase("")
				|| txtEmail.getText().toString().replace(" ", "").length() == 0) {
			alertMessage.setVisibility(View.VISIBLE);
			alertMessage.setText(spanString.changeStringLoginAlert("X  ",
					getString(R.string.pleaseneteremail), this));
			alertMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertMessage.setVisibility(View.GONE);
				}
			});

		} else {
			Service_Forgotpassword obj = new Service_Forgotpassword(this);
			obj.execute(srt);
		}

	}

	/**
	 * isSend of 1 means success: a non-cancelable dialog whose OK button opens OkayHome. Any other
	 * value clears the email field and shows the text inline with the same "X  " prefix as the
	 * validation alert.
	 */
	public static void showErrorText(final String text, int isSend) {
		
		if(isSend == 1){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
			alertDialogBuilder.setMessage(text)
					.setCancelable(false).setPositiveButton(act.getString(R.string.Okay),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									act.startActivity(new Intent(act, OkayHome.class));
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else {
			txtEmail.setText("");
			alertMessage.setVisibility(View.VISIBLE);
			alertMessage.setText(spanString.changeStringLoginAlert("X  ", text,
					act));
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity before OkayHome is started, so this screen is not left on
		// the back stack.
		super.onBackPressed();
		Intent a = new Intent(this,OkayHome.class);
		startActivity(a);
        act.overridePendingTransition(R.anim.animaterightintent, R.anim.animateleftintent);
	}
}
