/*
 * Runs the account-registration screen. onCreate binds the layout's widgets into a
 * CreateProfile_Prop, wires the register button and reads a terms-of-use asset. A click on
 * register checks the input in a fixed order: blank fields, email format, password match, then the
 * terms checkbox. The first failure is shown in the shared error label, and only input that passes
 * all four checks starts Service_CreateUser. isRegistered is static and works through the static
 * activity and error fields, so it acts on the most recently created screen and needs onCreate to
 * have run first.
 */
package com.syvono.okay.createProfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorvavik.Webservices.Service_CreateUser;
import com.syvono.okay.OkayHome;
import com.syvono.okay.OkayLogin;
import com.syvono.okay.R;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class OkayCreateProfile extends Activity{

	/**
	 * Set in onCreate so the static isRegistered and the back-button handler can reach the current
	 * screen.
	 */
	static Activity activity;
	/**
	 * Static so isRegistered can show messages. It is assigned in getViewControls.
	 */
	private static TextView error;
	/**
	 * Every widget field of this holder is null until getViewControls assigns it.
	 */
	CreateProfile_Prop objPrp=new CreateProfile_Prop();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_create_profile);
		this.activity=this;
		// Must run before onRegisterButtonClick, which uses button_Register and error; both are
		// null until this call assigns them.
		getViewControls();
     	onRegisterButtonClick(); 
     	readTermanduserfile();
	}
	private void onRegisterButtonClick() {
		objPrp.button_Register.setOnTouchListener(buttonOntouch.touch);
		objPrp.button_Register.setOnClickListener(new OnClickListener() 
{
			@Override
			public void onClick(View v) 
			{
				// Clears any message left by the previous click before checking again.
				error.setVisibility(View.INVISIBLE);
				String username = objPrp.editText_UserName.getText().toString();
				String email = objPrp.editText_UserEmail.getText().toString();
				String password = objPrp.editText_UserPassword.getText().toString();
				String confirm = objPrp.editText_UserConfirmPassword.getText().toString();
				// The default locale's language code, for example "en", which is sent as the fifth
				// argument to Service_CreateUser.
				String langauge=getSystemLanguage();
				
				// These listeners are installed again on every click, replacing the earlier ones.
				// Touching any field hides the error, and returning false lets the field still
				// take focus and place the cursor.
				objPrp.editText_UserName.setOnTouchListener(new OnTouchListener() 
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						error.setVisibility(View.GONE);
						return false;
					}
				});
				
				objPrp.editText_UserEmail.setOnTouchListener(new OnTouchListener() 
				{
					
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						error.setVisibility(View.GONE);
						return false;
					}
				});
				
				objPrp.editText_UserPassword.setOnTouchListener(new OnTouchListener() 
				{
					
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						error.setVisibility(View.GONE);
						return false;
					}
				});
				
				objPrp.editText_UserConfirmPassword.setOnTouchListener(new OnTouchListener() 
				{
					
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						error.setVisibility(View.GONE);
						return false;
					}
				});
				
				// replace(" ", "") strips only spaces, so a name of "   " counts as empty but a
				// tab or newline does not. The confirm field is not checked here; it is handled in
				// the mismatch branch.
				if(username.replace(" ", "").length() == 0 || email.replace(" ", "").length()==0 || password.replace(" ", "").length()==0 || username.equalsIgnoreCase("")|| email.equalsIgnoreCase("")|| password.equalsIgnoreCase(""))
				{
					error.setVisibility(View.VISIBLE);
					error.setText(spanString.changeStringLoginAlert("X  ",getString(R.string.allfieldsreq), OkayCreateProfile.this));
				}
				else if(isValidEmail(email) !=true)
				{
					// Reached when the email is non-blank but fails isValidEmail, for example
					// "user@".
					error.setVisibility(View.VISIBLE);
					error.setText(spanString.changeStringLoginAlert("X  ",getString(R.string.validemail), OkayCreateProfile.this));
				}
				else if(isPasswordMismatch(password, confirm)) 
				{	if (confirm.replace(" ", "").length() == 0 || confirm.equalsIgnoreCase(""))
					{
						// The password here is non-blank, so a blank confirm always differs from
						// it and lands in this branch. This check only chooses the more specific
						// message.
						error.setVisibility(View.VISIBLE);
						error.setText(spanString.changeStringLoginAlert("X  ",getString(R.string.pleaseenterconfirmpass), OkayCreateProfile.this));
					}
					else
					{
						error.setVisibility(View.VISIBLE);
						error.setText(spanString.changeStringLoginAlert("X  ",getString(R.string.passmismatch), OkayCreateProfile.this));
					}
				}
				else if(objPrp.checkTermOfUse.isChecked())
				{
					// The only branch that starts registration. The arguments go in the order
					// username, email, password, confirm, language.
					new Service_CreateUser(OkayCreateProfile.this).execute(username, email, password, confirm,langauge);
				}
				else
				{
					// All fields passed, but the terms checkbox is unchecked.
					error.setVisibility(View.VISIBLE);
					error.setText(spanString.changeStringLoginAlert("X  ",getString(R.string.pleaseaccepttermofuse), OkayCreateProfile.this));
				}	
			}
		});
	}
	private String getSystemLanguage() 
	{

	    // Read at click time, so a locale change takes effect without reopening the screen.
	    String strLang = Locale.getDefault().getLanguage();
	    return strLang;
	}

	private void getViewControls() 
	{
		// The terms WebView sits inside this ScrollView. Touching the WebView stops its parents
		// from intercepting the gesture, so it scrolls its own content. Touching the outer area
		// lifts that block so the page scrolls again.
		ScrollView parentScrollView = (ScrollView) findViewById(R.id.datalayout);
		final WebView childScrollView = (WebView) findViewById(R.id.termanduse);

		parentScrollView.setOnTouchListener(new OnTouchListener() 
		{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
		Log.v("dd", "PARENT TOUCH");
		findViewById(R.id.termanduse).getParent().requestDisallowInterceptTouchEvent(false);

		return false;
		}
		});

		childScrollView.setOnTouchListener(new OnTouchListener() 
		{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
		Log.v("dd", "CHILD TOUCH");
		// Disallow the touch request for parent scroll on touch of child view
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
		}
		});
		
		// Tapping the error label dismisses it.
		error=(TextView)findViewById(R.id.textView4);
		error.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);				
			}
		});
		TextView txtNickName = (TextView)findViewById(R.id.textView1);
		TextView email = (TextView)findViewById(R.id.textView2);
		TextView password = (TextView)findViewById(R.id.textView3);
		TextView confirmpassword = (TextView)findViewById(R.id.textView5);
		 objPrp.checkTermOfUse=(CheckBox)findViewById(R.id.checkBox1);
		 WebView view=(WebView) findViewById(R.id.termanduse);
		 WebView mWebView = (WebView) findViewById(R.id.termanduse);
		 // An all-zero ARGB value makes the WebView background fully transparent, so the screen
		 // shows through.
		 mWebView.setBackgroundColor(0x00000000);
		 mWebView.getSettings().setJavaScriptEnabled(true);
		 // The terms page is loaded from a URL held in a string resource, with JavaScript enabled.
		 mWebView.loadUrl(this.getString(R.string.url_to_load_TOU));
		 txtNickName.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		 email.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		 password.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		 confirmpassword.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		 objPrp.checkTermOfUse.setText(spanString.changetermusecolor(" "+getString(R.string.iaccept), getString(R.string.thetermsofuse), this));
		 objPrp.editText_UserName = (EditText)findViewById(R.id.editText_UserName);
		 objPrp.editText_UserName.setTypeface(fontsFamily.getFont(getApplicationContext(), false));
		 objPrp.editText_UserEmail = (EditText)findViewById(R.id.editText_Email);
		 objPrp.editText_UserEmail.setTypeface(fontsFamily.getFont(getApplicationContext(), false));
		 objPrp.editText_UserPassword = (EditText)findViewById(R.id.editText_Password);
		 objPrp.editText_UserPassword.setTypeface(fontsFamily.getFont(getApplicationContext(), false));
		 objPrp.editText_UserConfirmPassword = (EditText)findViewById(R.id.editText_ConfirmPassword);
		 objPrp.editText_UserConfirmPassword.setTypeface(fontsFamily.getFont(getApplicationContext(), false));
		 objPrp.button_Register = (Button)findViewById(R.id.button_Register);
		 objPrp.button_Register.setTypeface(fontsFamily.getFont(getApplicationContext(), true));
		 ImageButton bkbtn = (ImageButton)findViewById(R.id.bkbtn);
		 bkbtn.setOnTouchListener(buttonOntouch.touch);
		 bkbtn.setOnClickListener(new OnClickListener() 
		 {
			
			@Override
			public void onClick(View v) {
				// Opens the login screen with a slide transition. This screen is not finished, so
				// it stays on the back stack.
				startActivity(new Intent(OkayCreateProfile.this, OkayLogin.class));
				activity.overridePendingTransition(R.anim.animaterightintent, R.anim.animateleftintent);				
			}
		});
				
	}
	
	/**
	 * Success is decided only by comparing the message, case-insensitively, with the confirmacount
	 * string. A match opens OkayHome, and any other message is shown in the error label.
	 */
	public static void isRegistered(boolean isRegistered,String message)
	{
		if(message.equalsIgnoreCase(activity.getString(R.string.confirmacount)))
		{
			activity.startActivity(new Intent(activity, OkayHome.class));
		}
		else
		{
			error.setVisibility(View.VISIBLE);
			error.setText(spanString.changeStringLoginAlert("X  ",message, activity));
		}
	}
	
	@SuppressLint("NewApi")
	public static final boolean isValidEmail(CharSequence target) {
	    if (target == null) {
	        return false;
	    } else {
	        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	/** Returns true when the two passwords differ. */
	public boolean isPasswordMismatch(String password,String ConfirmPassword)
	{
		
		// The comparison is exact and case-sensitive, so "Abc" against "abc" counts as a mismatch.
		if(!password.toString().equals(ConfirmPassword.toString()))
		{
			return true;
		}
		return false;
	}
	/**
	 * Reads assets/termanduse/TOU.html line by line and joins the lines with "\n", so every line,
	 * including the last, ends in "\n". On an IOException it shows a toast and returns whatever
	 * text was read before the failure, which is empty if the file could not be opened.
	 */
	private String readTermanduserfile() {
		 
		  BufferedReader reader = null;  
		  String buffer = "";
		  try { 
		   reader = new BufferedReader(  
		     new InputStreamReader(getAssets().open("termanduse/TOU.html")));  
		 
		   // read until end of file
			String myLine;   
		   while ((myLine = reader.readLine()) != null) {  
		    buffer+=myLine+"\n";    
		   }  
		   reader.close();
		  } catch (IOException e) {  
		   Toast.makeText(getApplicationContext(), "Error Opening the File !!!", Toast.LENGTH_LONG).show();
		  } 
		return buffer;
		}
}
