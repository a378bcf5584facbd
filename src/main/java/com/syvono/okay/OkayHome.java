/*
 * Runs the email-and-password sign-in screen. onCreate inflates the layout, logs the app's
 * signing-key hashes, stores this instance in the static act and points homeProp.mPrefs at this
 * activity's private preferences. It then checks for a saved login, fills the shared static objPrp
 * holder with the views and attaches the login click handler. Input is checked locally, and only a
 * non-blank pair reaches Service_SimpleLogin; errors come back through the static
 * showErrorMessage, which writes into the static alertMessage view. Because act, alertMessage and
 * objPrp are static, showErrorMessage works only after onCreate has run.
 */
package com.syvono.okay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Lorvavik.Webservices.Service_SimpleLogin;
import com.Lorvavik.Webservices.Service_userFacebookLogin;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class OkayHome extends Activity {

	/**
	 * Current instance, set in onCreate; the static showErrorMessage uses it for string lookups
	 * and as the context for the alert text.
	 */
	static Activity act;
	/**
	 * Error banner shared with showErrorMessage; it is assigned only in getControls, so that
	 * method must have run before any error is shown.
	 */
	private static TextView alertMessage;
	/**
	 * One holder shared by every OkayHome instance; getControls overwrites its view fields on each
	 * creation, so it refers to the newest screen's views.
	 */
	static homeProp objPrp = new homeProp();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
	
		// Keeps the soft keyboard closed when the screen opens, even though the form has text
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Only logs; nothing from it is stored.
		getKeyHash();
		/** Getting the current instances value **/
		act = this;
		// Must be set before isUserAllreadyLogedIN, which reads access_token and access_expires
		// from it for the Facebook path.
		homeProp.mPrefs = getPreferences(MODE_PRIVATE);
		// Runs before the views exist; for a saved login it starts another activity, but onCreate
		// keeps going and still builds this screen.
		isUserAllreadyLogedIN();
		/** Getting Controls **/
		getControls();
		loginUsingFacebook();
		// Needs getControls to have run first, because it attaches to objPrp.button_SimpleLogin.
		loginUsingSimpleService();

		registerUser();
	}

	private void loginUsingFacebook() {
	}

	/**
	 * Back opens OkayLogin with a slide animation; super is not called, so this activity is not
	 * finished by the default back handling.
	 */
	public void onBackPressed() {

		Intent i = new Intent(OkayHome.this, OkayLogin.class);
		startActivity(i);
		act.overridePendingTransition(R.anim.animaterightintent, R.anim.animateleftintent);
	}

	/**
	 * Looks up the form views into objPrp, sets fonts and touch feedback, and wires the back
	 * button, the error banner and the underlined link.
	 */
	private void getControls() {

		objPrp.button_SimpleLogin = (Button) findViewById(R.id.button1);
		objPrp.button_SimpleLogin.setOnTouchListener(buttonOntouch.touch);
		objPrp.button_SimpleLogin.setTypeface(fontsFamily.getFont(getApplicationContext(), true));

		objPrp.bckBtn = (ImageButton) findViewById(R.id.bkbtn);
		objPrp.bckBtn.setOnTouchListener(buttonOntouch.touch);

		objPrp.edittext_username = (EditText) findViewById(R.id.edittext_EmailLogin);
		objPrp.edittext_username.setTypeface(fontsFamily.getFont(getApplicationContext(), false));
		objPrp.edittext_password = (EditText) findViewById(R.id.edittext_PasswordLogin);
		objPrp.edittext_password.setTypeface(fontsFamily.getFont(getApplicationContext(), false));
		objPrp.bckBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OkayHome.this, OkayLogin.class);
				startActivity(i);
				act.overridePendingTransition(R.anim.animaterightintent, R.anim.animateleftintent);
			}
		});

		// Touching either field hides the error banner; returning false lets the EditText still
		// handle the touch, so focus and cursor work as normal.
		objPrp.edittext_username.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				alertMessage.setVisibility(View.GONE);
				return false;
			}
		});
		objPrp.edittext_password.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				alertMessage.setVisibility(View.GONE);
				return false;
			}
		});

		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		TextView txtViewTermandUse = (TextView) findViewById(R.id.textView3);
		// This is the only assignment of the static alertMessage.
		alertMessage = (TextView) findViewById(R.id.textView4);
		alertMessage.setTypeface(fontsFamily.regular(getApplicationContext()));
		alertMessage.setText("");
		// Clicking the banner only empties its text; its visibility is left as it was.
		alertMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertMessage.setText("");
			}
		});

		textView1.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		textView2.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		txtViewTermandUse.setOnTouchListener(buttonOntouch.touch);
		// Underlines the whole label: the span runs from 0 to the text length, e.g. a 12-character
		// label gets the range 0 to 12.
		SpannableString content = new SpannableString(txtViewTermandUse.getText().toString());
		content.setSpan(new UnderlineSpan(), 0, txtViewTermandUse.getText().toString().length(), 0);
		txtViewTermandUse.setText(content);
		txtViewTermandUse.setTypeface(fontsFamily.getFont(getApplicationContext(), true));
		// The link opens ForgotPassword.
		txtViewTermandUse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OkayHome.this, ForgotPassword.class);
				startActivity(i);
				act.overridePendingTransition(R.anim.animaterightintent, R.anim.animateleftintent);
			}
		});

	}

	/**
	 * The checks run in order: both fields blank, then username blank, then password blank; only
	 * when none match is the login service started with the pair.
	 */
	private void loginUsingSimpleService() {
		/** On click action on button Simply Login **/
		objPrp.button_SimpleLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String username = objPrp.edittext_username.getText().toString();
				String password = objPrp.edittext_password.getText().toString();

				// A value counts as blank when nothing is left after removing spaces, e.g. "   "
				// is blank, while a tab is not removed and counts as input. Both blank gives one
				// combined message and moves no focus.
				if ((username.equalsIgnoreCase("") || username.replace(" ", "").length() == 0)
						&& (password.equals("") || password.replace(" ", "").length() == 0)) {
					alertMessage.setVisibility(View.VISIBLE);

					alertMessage.setText(spanString.changeStringLoginAlert("X  ",
							getString(R.string.pleaseenteremailandpass), OkayHome.this));

				} else if (username.equalsIgnoreCase("") || username.replace(" ", "").length() == 0) {

					alertMessage.setVisibility(View.VISIBLE);

					alertMessage.setText(spanString.changeStringLoginAlert("X  ", getString(R.string.pleaseneteremail),
							OkayHome.this));
					// Focus moves to the missing field so the user can type straight away.
					objPrp.edittext_username.requestFocus();

				} else if (password.equals("") || password.replace(" ", "").length() == 0) {

					alertMessage.setVisibility(View.VISIBLE);
					alertMessage.setText(spanString.changeStringLoginAlert("X  ",
							getString(R.string.pleaseenterpassword), OkayHome.this));
					objPrp.edittext_password.requestFocus();

				} else {

					/** Calling Service For Simple login */
					new Service_SimpleLogin(OkayHome.this).execute(new String[] { username, password });

				}

			}
		});
	}

	private void registerUser() {

	}

	/**
	 * Sends the token with the fixed language code "en"; the device language from
	 * getSystemLanguage appears only in the console print.
	 */
	private void loginUsingFacebookService(String accesstocken) {

		System.out.println("Passing data to service " + accesstocken + " ,: " + getSystemLanguage());
		new Service_userFacebookLogin(this).execute(new String[] { accesstocken, "en" });

	}

	/**
	 * Returns the default locale's language code, such as "en" or "de".
	 */
	private String getSystemLanguage() {
		String locale = Locale.getDefault().getLanguage();
		return locale;
	}

	private void setfacebookInstances() {

	}

	/**
	 * Restores a saved token and expiry into objPrp.facebook from this activity's preferences,
	 * then opens the authorize dialog only when that session is not valid; a valid session returns
	 * without calling the login service.
	 */
	public void loginToFacebook() {
		homeProp.mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = homeProp.mPrefs.getString("access_token", null);
		long expires = homeProp.mPrefs.getLong("access_expires", 0);

		// A missing key gives a null token and a zero expiry; either one leaves the Facebook
		// object's current value in place.
		if (access_token != null) {
			objPrp.facebook.setAccessToken(access_token);
		}

		if (expires != 0) {
			objPrp.facebook.setAccessExpires(expires);
		}

		/*
		 * Only call authorize if the session is not valid.
		 */
		if (!objPrp.facebook.isSessionValid()) {

			// The dialog's result arrives through onActivityResult and authorizeCallback; on
			// completion the new token is sent to the login service, while the error and cancel
			// callbacks do nothing.
			objPrp.facebook.authorize(this, new String[] { "email", "publish_stream" }, new Facebook.DialogListener() {

				public void onComplete(Bundle values) {
					loginUsingFacebookService(objPrp.facebook.getAccessToken());
				}

				public void onFacebookError(FacebookError fberror) {

				}

				public void onError(DialogError e) {

				}

				public void onCancel() {

				}

			});
		}

	}

	/**
	 * Reads the login state from the shared "loginPref" file: a non-empty userTok with isFacebook
	 * "NO" (any case) opens MainActivity; with "YES" the saved Facebook token is sent to the login
	 * service. An empty userTok or any other isFacebook value leaves the user on this screen.
	 */
	private void isUserAllreadyLogedIN() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("loginPref", MODE_PRIVATE);
		String usertoken = preferences.getString("userTok", "");
		String ifBuser = preferences.getString("isFacebook", "");
		if (usertoken.length() > 0 && ifBuser.equalsIgnoreCase("NO")) {

			Intent i = new Intent(OkayHome.this, MainActivity.class);
			startActivity(i);
		} else if (usertoken.length() > 0 && ifBuser.equalsIgnoreCase("YES")) {
			// The Facebook token itself lives in this activity's own preferences via
			// homeProp.mPrefs, which onCreate sets just before this call.
			String access_token = homeProp.mPrefs.getString("access_token", null);
			long expires = homeProp.mPrefs.getLong("access_expires", 0);
			if (access_token != null) {
				objPrp.facebook.setAccessToken(access_token);
				// The service is called before the expiry is set below; the log line shows whether
				// the object counts the session as valid at that point.
				loginUsingFacebookService(access_token);
				Log.d("FB Sessions", "" + objPrp.facebook.isSessionValid());

			}
			if (expires != 0) {
				objPrp.facebook.setAccessExpires(expires);
			}

		}

	}

	/**
	 * Forwards each activity result to the Facebook object so an authorize dialog started in
	 * loginToFacebook can complete.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		objPrp.facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	private void getKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String something = new String(Base64.encode(md.digest(), 0));
				Log.e("hash key", something);
				Log.e("Packej Name ", getApplicationContext().getPackageName());
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("name not found", e1.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}

	/**
	 * An empty msg means a failed credential check: it shows the fixed wrong-email-and-password
	 * text and clears both fields, while any other msg is shown as given with the fields kept. msg
	 * must not be null, and act, alertMessage and objPrp must already be set by onCreate.
	 */
	public static void showErrorMessage(String msg) {

		if (msg.equalsIgnoreCase("")) {

			alertMessage.setVisibility(View.VISIBLE);
			alertMessage.setText(spanString.changeStringLoginAlert("X  ", act.getString(R.string.wrongemailandpass), act));
			objPrp.edittext_password.setText("");
			objPrp.edittext_username.setText("");

		} else {
			alertMessage.setVisibility(View.VISIBLE);
			alertMessage.setText(spanString.changeStringLoginAlert("X  ", msg, act));
		}

	}
}
