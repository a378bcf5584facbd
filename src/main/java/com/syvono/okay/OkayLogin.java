/*
 * Runs the start screen that offers Facebook sign-in, email sign-in and account creation. onCreate
 * builds a UiLifecycleHelper around the shared session callback and styles the buttons. With a
 * network present it also applies the device language, logs a signing-key hash and resumes any
 * saved login; with none it shows a dialog whose only button goes to the home screen. Facebook
 * sign-in opens a session, and onActivityResult hands any token to Service_userFacebookLogin.
 * showFacebookTerms and clearSessionAndPrefData are static and work through act, so an instance
 * must have been created first.
 */
package com.syvono.okay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.Lorvavik.Webservices.Service_AcceptTermanduse;
import com.Lorvavik.Webservices.Service_userFacebookLogin;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.syvono.okay.createProfile.OkayCreateProfile;
import com.syvono.okay.fontsandtime.buttonOntouch;
import com.syvono.okay.fontsandtime.fontsFamily;
import com.syvono.okay.fontsandtime.spanString;
import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.MyQustionList;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OkayLogin extends Activity {
	homeProp objPrp = new homeProp();
	String tok = "";
	/**
	 * Held statically so the click handlers inside showFacebookTerms can dismiss it.
	 */
	private static Dialog termsDialog;
	// For Facebook
	private UiLifecycleHelper uiHelper;
	private static final String TAG = "OkayAppFaceook";
	/**
	 * Token read from loginPref under "toc" when resuming a saved Facebook login.
	 */
	private String accesstoken;
	private SharedPreferences mPrefs;
	/**
	 * Latest instance, set in onCreate; the static methods use it as their context.
	 */
	static Activity act;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, since window features cannot be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_okay_login);
		act = this;
		// Facebook Login
		uiHelper = new UiLifecycleHelper(this, callback);
		// Lets the helper restore saved session state; the matching helper calls in onResume,
		// onPause, onActivityResult, onSaveInstanceState and onDestroy keep it in step with this
		// activity.
		uiHelper.onCreate(savedInstanceState);

		/** Getting Controls **/
		getControls();
		// Getting system language and update local app
		if (isOnline()) {
			String language = getSystemLanguage();
			// Rebuilds the locale from the language code alone, so a device at en_US is applied as
			// plain "en".
			updateLanguage(language);
			try {
				// Reads the signatures of the package named "com.okay"; if the lookup or the
				// digest throws, the empty catch skips the logging.
				PackageInfo info = getPackageManager().getPackageInfo("com.okay", PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					String something = new String(Base64.encode(md.digest(), 0));
					Log.e("jdoe  ", something);
				}
			} catch (Exception e) {

			}

			/** Checking if user is login or not **/
			isUserAllreadyLogedIN();
		} else {
			// With no network, the language update and saved-login check are skipped, yet the
			// buttons below are still wired.
			showAlertDialog(OkayLogin.this, getString(R.string.internetconnectionfail), getString(R.string.nointernetmessage), false);
		}

		// These are the same views getControls fetched; that method set their labels and fonts,
		// and this block adds touch feedback and click actions.
		Button loginFacebook = (Button) findViewById(R.id.imageButton1);
		Button loginEmail = (Button) findViewById(R.id.imageButton2);
		Button createAccount = (Button) findViewById(R.id.imageButton3);
		loginFacebook.setOnTouchListener(buttonOntouch.touch);
		loginEmail.setOnTouchListener(buttonOntouch.touch);
		createAccount.setOnTouchListener(buttonOntouch.touch);
		loginFacebook.setText(getString(R.string.LoginWithFacebook));
		loginFacebook.setBackgroundResource(R.drawable.fb_login_btn);
		loginFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens or reuses the active session with these read permissions and allows the
				// login UI; state changes reach callback, and the result returns through
				// onActivityResult.
				Session.openActiveSession(OkayLogin.this, true, Arrays.asList("email", "user_friends", "read_friendlists"), callback);
			}
		});
		loginEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginWithEmail(v);
			}
		});
		createAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createanaccount(v);
			}
		});
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch; its single button launches the
	 * home screen as a new task without finishing this activity.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		// Setting Dialog Title
		alertDialog.setTitle(spanString.changeStringSpan("", title, OkayLogin.this));
		// Setting Dialog Message
		alertDialog.setMessage(spanString.changeStringSpan(message, "", OkayLogin.this));
		alertDialog.setButton(spanString.changeStringSpan("", getString(R.string.ok), OkayLogin.this), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				Intent setor = new Intent(Intent.ACTION_MAIN);
				setor.addCategory(Intent.CATEGORY_HOME);
				setor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(setor);

			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Sets the locale both as the JVM default and in a fresh Configuration applied to the
	 * application's resources.
	 */
	private void updateLanguage(String langcode) {
		String languageToLoad = langcode;
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

	}

	/**
	 * Sets only labels and fonts; the Facebook button's label and background are set later in
	 * onCreate.
	 */
	private void getControls() {
		Button loginFacebook = (Button) findViewById(R.id.imageButton1);
		Button loginEmail = (Button) findViewById(R.id.imageButton2);
		Button createAccount = (Button) findViewById(R.id.imageButton3);
		loginEmail.setText(getString(R.string.loginwithemail));
		createAccount.setText(getString(R.string.Createanaccount));

		loginFacebook.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		loginEmail.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
		createAccount.setTypeface(fontsFamily.getNameFont(getApplicationContext()));
	}

	/**
	 * Both navigation methods check the network first and show the no-internet dialog otherwise;
	 * email sign-in animates in the opposite direction from account creation.
	 */
	public void LoginWithEmail(View v) {
		if (isOnline()) {
			Intent i = new Intent(OkayLogin.this, OkayHome.class);
			startActivity(i);
			overridePendingTransition(R.anim.animateleftintent, R.anim.animaterightintent);
		} else {

			showAlertDialog(OkayLogin.this, getString(R.string.internetconnectionfail), getString(R.string.nointernetmessage), false);

		}
	}

	public void createanaccount(View v) {
		if (isOnline()) {
			Intent i = new Intent(OkayLogin.this, OkayCreateProfile.class);
			startActivity(i);
			overridePendingTransition(R.anim.animaterightintent, R.anim.animateleftintent);
		} else {
			showAlertDialog(OkayLogin.this, getString(R.string.internetconnectionfail), getString(R.string.nointernetmessage), false);

		}
	}

	/**
	 * Each session state change from the SDK, and the check in onResume, goes to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			onSessionStateChange(session, state, exception);
		}
	};

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * Continues a saved login, if there is one
	 */
	private void isUserAllreadyLogedIN() {
		// A non-empty userTok with isFacebook "NO" (any case) opens MainActivity; with "YES" the
		// Facebook token is read and may be sent to the login service.
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		String usertoken = preferences.getString("userTok", "");
		String ifBuser = preferences.getString("isFacebook", "");
		if (usertoken.length() > 0 && ifBuser.equalsIgnoreCase("NO")) {

			Intent i = new Intent(OkayLogin.this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.animateright, R.anim.animateleft);
		} else if (usertoken.length() > 0 && ifBuser.equalsIgnoreCase("YES")) {

			// Login with facebook
			SharedPreferences preferences1 = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
			// The Facebook token is kept in loginPref under "toc", apart from userTok.
			accesstoken = preferences1.getString("toc", "");

			if (accesstoken != null || accesstoken.equalsIgnoreCase("")) {
				loginUsingFacebookService(accesstoken);
			}
		}

	}

	/**
	 * Login using facebook service
	 */
	private void loginUsingFacebookService(String accesstocken) {
		// The service receives "en" as the language; the device language appears only in the
		// console print.
		System.out.println("Passing data to service " + accesstocken + " ,: " + getSystemLanguage());
		new Service_userFacebookLogin(this).execute(new String[] { accesstocken, "en" });

	}

	private String getSystemLanguage() {
		String locale = Locale.getDefault().getLanguage();
		return locale;
	}

	/**
	 * Back opens the home screen as a new task instead of closing this activity, since super is
	 * not called.
	 */
	public void onBackPressed() {

		Intent setor = new Intent(Intent.ACTION_MAIN);
		setor.addCategory(Intent.CATEGORY_HOME);
		setor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(setor);

	}

	/**
	 * Network Conectivity
	 */

	public boolean isOnline() {
		// Online only when an active network exists and is both connected and available; no active
		// network gives false.
		ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET

		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {

			return true;

		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// On return, an opened or closed active session is reported to onSessionStateChange and
		// kept in FacebookVariables.fbSession, which clearSessionAndPrefData later closes.
		Session session = Session.getActiveSession();

		if (session != null && (session.isOpened() || session.isClosed())) {

			onSessionStateChange(session, session.getState(), null);
			FacebookVariables.fbSession = session;
		}
		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The helper sees the result first so the session can take in a new token; then any
		// non-null, non-empty token of the active session is sent to the login service.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		if (Session.getActiveSession().getAccessToken() != null && !Session.getActiveSession().getAccessToken().equalsIgnoreCase("")) {
			loginUsingFacebookService(Session.getActiveSession().getAccessToken());
		}
		System.out.println("My Code : " + Session.getActiveSession().getAccessToken());

	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		uiHelper.onSaveInstanceState(savedState);
	}

	/**
	 * Only logs the state; nothing is navigated or stored here.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");
		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
		}
	}

	/**
	 * Shows a title-less dialog with the terms page in a WebView that has JavaScript on and a
	 * transparent background. Accept proceeds only with the checkbox ticked; Cancel signs the user
	 * out. Needs act to be set by onCreate.
	 */
	public static void showFacebookTerms() {
		termsDialog = new Dialog(act);
		termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		termsDialog.setContentView(R.layout.facebook_accepttermandcond);
		WebView mWebView;
		mWebView = (WebView) termsDialog.findViewById(R.id.termanduse);
		final CheckBox check = (CheckBox) termsDialog.findViewById(R.id.checkBox1);
		check.setText(spanString.changetermusecolor(" " + act.getApplicationContext().getString(R.string.iaccept), act.getString(R.string.thetermsofuse),
				act));
		mWebView.setBackgroundColor(0x00000000);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(act.getString(R.string.url_to_load_TOU));
		Button btnAcc = (Button) termsDialog.findViewById(R.id.button1_acc);
		Button btnCancel = (Button) termsDialog.findViewById(R.id.cancel);
		btnCancel.setTypeface(fontsFamily.getFont(act.getApplicationContext(), true));
		btnAcc.setTypeface(fontsFamily.getFont(act.getApplicationContext(), true));
		btnAcc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An unticked box keeps the dialog open and shows a long toast asking the user to
				// accept.
				if (check.isChecked()) {
					termsDialog.dismiss();
					// The dialog is dismissed before the service starts; the service gets no
					// arguments.
					new Service_AcceptTermanduse(act).execute(new String[] {});

				} else {
					Toast.makeText(act.getApplicationContext(), act.getString(R.string.pleaseaccepttermofuse), Toast.LENGTH_LONG).show();

				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel clears the session and saved login, not just the dialog.
				clearSessionAndPrefData();

				termsDialog.dismiss();
			}
		});
		termsDialog.show();

	}

	/**
	 * Clear Session Data
	 */
	public static void clearSessionAndPrefData() {
		// With a stored session, an open one is closed and its token cleared; with none, a new
		// session on act is made active and then closed and cleared. The question list is then
		// emptied and paging reset to page 1, and userTok and isFacebook are blanked, so the
		// saved-login checks take neither branch.
		if (FacebookVariables.fbSession != null) {
			if (!FacebookVariables.fbSession.isClosed()) {
				FacebookVariables.fbSession.closeAndClearTokenInformation();

			}
		} else {
			FacebookVariables.fbSession = new Session(act);
			Session.setActiveSession(FacebookVariables.fbSession);
			FacebookVariables.fbSession.closeAndClearTokenInformation();
		}
		MyQustionList.QustionList.clear();
		MyQustionList.pageNumber = 1;
		SharedPreferences preferences = act.getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editorPreferences = preferences.edit();
		editorPreferences.putString("userTok", "");
		editorPreferences.putString("isFacebook", "");
		// commit writes synchronously, so the blanked values are stored by the time this returns.
		editorPreferences.commit();
	}
}
