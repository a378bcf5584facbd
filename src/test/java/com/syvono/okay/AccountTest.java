/*
 * Robolectric tests of the sign-in flows across OkayLogin, OkayHome, OkayCreateProfile and
 * ForgotPassword, run against the test server from AppTestBase. Facebook sign-in starts the
 * facebook LoginActivity, builds it, and feeds its result to OkayLogin.onActivityResult. A terms
 * dialog must then be ticked and accepted before the main screen opens. The form tests fill
 * fields, tap the button and read the error line through shown, in the order the screens check
 * them. Every test checks the screen and also the server's records or the loginPref preferences.
 */
package com.syvono.okay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.syvono.okay.createProfile.OkayCreateProfile;
import com.syvono.okay.mainscreen.MainActivity;


import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Facebook sign-in and terms, e-mail login, sign-up, forgotten password, saved login, offline. */
public class AccountTest extends AppTestBase {

	/**
	 * Taps "Login with Facebook" and hands the stand-in sign-in screen's result back as the system does
	 * (pause, result, resume); a non-null email first binds that Facebook account to the e-mail.
	 */
	public static void facebookSignIn(OkayLogin login, String email) {
		// imageButton1 is the Facebook sign-in button.
		login.findViewById(R.id.imageButton1).performClick();
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		// Takes the same launch from the plain started-activities queue too, so later next checks
		// start from a clean queue.
		shadowOf(login).getNextStartedActivity();
		// launched is the base class's controller for the screen under test; it must be this login
		// screen for the pause and resume below to reach it.
		assertEquals(login, launched.get());
		launched.pause();
		// Creating the sign-in screen from the requested intent makes it set its result code and
		// intent.
		LoginActivity facebook = Robolectric.buildActivity(LoginActivity.class, asked.intent).create().get();
		Intent result = shadowOf(facebook).getResultIntent();
		if (email != null) {
			// The link is made before the result is handed back, so the server already ties this
			// token to the e-mail account.
			server.linkFacebook(result.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN), email, "fb");
		}
		// The request code is passed back unchanged so OkayLogin recognises its own request.
		login.onActivityResult(asked.requestCode, shadowOf(facebook).getResultCode(), result);
		launched.resume();
		settle();
	}

	/** A first Facebook sign-in that accepts the terms, up to the main screen. */
	public static MainActivity facebookUser(OkayLogin login) {
		facebookSignIn(login, null);
		return acceptTerms(login);
	}

	/** Ticks the box of the terms dialog and accepts; the main screen that opens. */
	private static MainActivity acceptTerms(OkayLogin login) {
		// The terms dialog is the most recently shown dialog after a first Facebook sign-in.
		Dialog terms = ShadowDialog.getLatestDialog();
		((CheckBox) terms.findViewById(R.id.checkBox1)).setChecked(true);
		terms.findViewById(R.id.button1_acc).performClick();
		settle();
		// Accepting starts MainActivity from the login screen; settle then lets the main screen
		// finish loading.
		MainActivity main = next(login, MainActivity.class);
		settle();
		return main;
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
	}

	private static void tapAlertOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The error line of a form, without its "X" mark. */
	private static String shown(Activity screen, int id) {
		// Only an "X " at the very start is removed, then the text is trimmed: "X Invalid email or
		// password." gives "Invalid email or password.".
		return ((TextView) screen.findViewById(id)).getText().toString().replaceFirst("^X ", "").trim();
	}

	private static String loginPref(String key) {
		// Returns null when the key was never written, so an asserted "" means the app wrote an
		// empty value.
		return app().getSharedPreferences("loginPref", 0).getString(key, null);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void facebookSignInAsksToAcceptTheTermsThenOpensTheMainScreen() {
		OkayLogin login = launch();
		facebookSignIn(login, null);
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		// Accepting without ticking the box gives a toast, and the server does not record the
		// terms as accepted.
		terms.findViewById(R.id.button1_acc).performClick();
		assertEquals(login.getString(R.string.pleaseaccepttermofuse), ShadowToast.getTextOfLatestToast());
		assertFalse(server.users.get(0).termsAccepted);
		acceptTerms(login);
		assertTrue(server.users.get(0).termsAccepted);
		// users.get(0) is the account made by this first Facebook sign-in, and the preference
		// marks the login as Facebook.
		assertEquals("YES", loginPref("isFacebook"));
	}

	@Test
	public void facebookSignInErrorsAndTermsThatAreNotAccepted() {
		server.createUser("ann@example.com", "secret", "ann");
		server.userByEmail("ann@example.com").confirmed = false;
		OkayLogin login = launch();
		facebookSignIn(login, "ann@example.com");
		// An unconfirmed linked account is refused with the confirm-account message.
		assertEquals(login.getString(R.string.confirmacount), alertMessage());

		server.confirm("ann@example.com");
		facebookSignIn(login, "ann@example.com");
		// Once confirmed, the linked sign-in is still refused with facebookemailerror, and OK
		// leads to OkayHome.
		assertEquals(login.getString(R.string.facebookemailerror), alertMessage());
		tapAlertOk();
		next(login, OkayHome.class);

		// With no Facebook identities left, the next sign-in makes a new user and shows the terms;
		// cancelling clears the token, closes the Facebook session and starts nothing.
		server.facebookIdentities.clear();
		facebookSignIn(login, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertEquals("", loginPref("userTok"));
		assertTrue(Session.getActiveSession().isClosed());
		assertNull(shadowOf(login).getNextStartedActivity());

		facebookSignIn(login, null);
		server.tokens.clear(); // the server ends the session before the terms are accepted
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBox1)).setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1_acc).performClick();
		settle();
		assertEquals("", loginPref("userTok"));
		// Accepting after the session has ended clears the token and sends the user back to
		// OkayLogin.
		next(login, OkayLogin.class);

		// users.get(1) is the Facebook account made above, since ann is entry 0; once it is
		// disabled, sign-in shows the generic error.
		server.users.get(1).disabled = true;
		facebookSignIn(login, null);
		assertEquals(login.getString(R.string.somethingwentwrong), alertMessage());
	}

	@Test
	public void savedLoginGoesOnAtLaunch() {
		server.createUser("bob@example.com", "secret", "bob");
		loginByEmail("bob@example.com", "secret");
		// A saved e-mail login skips the login form and goes straight to the main screen on the
		// next launch.
		next(launch(), MainActivity.class);

		app().getSharedPreferences("loginPref", 0).edit().clear().commit(); // a fresh install
		facebookUser(launch());
		next(launch(), MainActivity.class);
		assertEquals(2, server.users.size());
		// Two users, bob and the Facebook one; the saved "toc" preference holds that user's
		// Facebook token.
		assertEquals(server.users.get(1).facebookToken, loginPref("toc"));
	}

	@Test
	public void emailLoginChecksTheFieldsAndShowsTheServersError() {
		server.createUser("carl@example.com", "secret", "carl");
		OkayLogin login = launch();
		login.findViewById(R.id.imageButton2).performClick();
		OkayHome home = next(login, OkayHome.class);
		EditText email = (EditText) home.findViewById(R.id.edittext_EmailLogin);
		EditText password = (EditText) home.findViewById(R.id.edittext_PasswordLogin);
		// Checks run in order: both fields empty, then password empty, then an e-mail of spaces,
		// which counts as empty.
		home.findViewById(R.id.button1).performClick();
		assertEquals(home.getString(R.string.pleaseenteremailandpass), shown(home, R.id.textView4));
		email.setText("carl@example.com");
		home.findViewById(R.id.button1).performClick();
		assertEquals(home.getString(R.string.pleaseenterpassword), shown(home, R.id.textView4));
		email.setText("  ");
		password.setText("wrong");
		home.findViewById(R.id.button1).performClick();
		assertEquals(home.getString(R.string.pleaseneteremail), shown(home, R.id.textView4));
		email.setText("carl@example.com");
		home.findViewById(R.id.button1).performClick();
		settle();
		// The server's own error text is shown as it comes.
		assertEquals("Invalid email or password.", shown(home, R.id.textView4));

		MainActivity main = signIn(home, "carl@example.com", "secret");
		// A new user's main screen shows the no-data message.
		assertTrue(texts(main.getWindow().getDecorView()).contains(main.getString(R.string.nodatayet)));
	}

	@Test
	public void createAnAccountChecksTheFormThenAsksToConfirmIt() {
		server.createUser("taken@example.com", "secret", "taken");
		OkayLogin login = launch();
		login.findViewById(R.id.imageButton3).performClick();
		OkayCreateProfile form = next(login, OkayCreateProfile.class);
		// The sign-up checks run in order: empty fields, an invalid e-mail such as "dan@", an
		// empty confirmation, a mismatch, then the unticked terms box.
		assertEquals(form.getString(R.string.allfieldsreq), register(form, "", "", "", ""));
		assertEquals(form.getString(R.string.validemail), register(form, "dan", "dan@", "pw", "pw"));
		assertEquals(form.getString(R.string.pleaseenterconfirmpass), register(form, "dan", "dan@example.com", "pw", ""));
		assertEquals(form.getString(R.string.passmismatch), register(form, "dan", "dan@example.com", "pw", "px"));
		assertEquals(form.getString(R.string.pleaseaccepttermofuse), register(form, "dan", "dan@example.com", "pw", "pw"));
		((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
		assertEquals("This Email address has already been taken.", register(form, "dan", "taken@example.com", "pw", "pw"));
		// The unreachable and badGateway patterns match the sign-up endpoint path; both failures
		// give the same registration message.
		server.unreachable = "api/users\\.json"; // no reply, then a proxy's error page: a failure, told
		assertEquals("Registration faild, please try again", register(form, "dan", "dan@example.com", "pw", "pw"));
		server.badGateway = server.unreachable;
		server.unreachable = null;
		assertEquals("Registration faild, please try again", register(form, "dan", "dan@example.com", "pw", "pw"));
		server.badGateway = null;
		register(form, "dan", "dan@example.com", "pw", "pw");
		assertEquals("dan", server.userByEmail("dan@example.com").pseudo);
		// Registration creates the account unconfirmed and opens OkayHome, where logging in is
		// then refused until it is confirmed.
		assertFalse(server.userByEmail("dan@example.com").confirmed);

		OkayHome home = next(form, OkayHome.class);
		((EditText) home.findViewById(R.id.edittext_EmailLogin)).setText("dan@example.com");
		((EditText) home.findViewById(R.id.edittext_PasswordLogin)).setText("pw");
		home.findViewById(R.id.button1).performClick();
		settle();
		assertEquals(home.getString(R.string.confirmacount), shown(home, R.id.textView4));
	}

	/** Fills the sign-up form, taps Register and returns the message shown. */
	private static String register(OkayCreateProfile form, String nick, String email, String password, String confirm) {
		((EditText) form.findViewById(R.id.editText_UserName)).setText(nick);
		((EditText) form.findViewById(R.id.editText_Email)).setText(email);
		((EditText) form.findViewById(R.id.editText_Password)).setText(password);
		((EditText) form.findViewById(R.id.editText_ConfirmPassword)).setText(confirm);
		// settle lets a server reply reach the error line before it is read.
		form.findViewById(R.id.button_Register).performClick();
		settle();
		return shown(form, R.id.textView4);
	}

	@Test
	public void forgottenPasswordIsSentToAKnownEmail() {
		server.createUser("eve@example.com", "secret", "eve");
		OkayLogin login = launch();
		login.findViewById(R.id.imageButton2).performClick();
		OkayHome home = next(login, OkayHome.class);
		TextView lost = (TextView) home.findViewById(R.id.textView3);
		assertEquals(home.getString(R.string.passwordlost), lost.getText().toString());
		// The "password lost" link is drawn with exactly one underline span.
		assertEquals(1, ((Spanned) lost.getText()).getSpans(0, lost.length(), UnderlineSpan.class).length);
		lost.performClick();
		ForgotPassword forgot = next(home, ForgotPassword.class);
		EditText email = (EditText) forgot.findViewById(R.id.edittext_EmailLogin);
		forgot.findViewById(R.id.button1).performClick();
		assertEquals(forgot.getString(R.string.pleaseneteremail), shown(forgot, R.id.textView4));
		email.setText("nobody@example.com");
		forgot.findViewById(R.id.button1).performClick();
		settle();
		assertEquals(forgot.getString(R.string.somethingwentwrongpleaserecheckemail), shown(forgot, R.id.textView4));
		// An unknown e-mail is refused and the field is cleared.
		assertEquals("", email.getText().toString());

		email.setText("eve@example.com");
		PrintStream out = System.out;
		ByteArrayOutputStream mail = new ByteArrayOutputStream();
		// The server prints the new password to standard output, so it is captured here and
		// restored before any assertion can fail.
		System.setOut(new PrintStream(mail, true));
		forgot.findViewById(R.id.button1).performClick();
		settle();
		System.setOut(out);
		assertEquals(forgot.getString(R.string.newpasswordhasbeensend) + " eve@example.com.", alertMessage());
		tapAlertOk();
		home = next(forgot, OkayHome.class);
		((EditText) home.findViewById(R.id.edittext_EmailLogin)).setText("eve@example.com");
		((EditText) home.findViewById(R.id.edittext_PasswordLogin)).setText("secret");
		home.findViewById(R.id.button1).performClick();
		settle();
		// After the reset, the old password no longer works.
		assertEquals("Invalid email or password.", shown(home, R.id.textView4));
		signIn(home, "eve@example.com", mail.toString().replaceAll("(?s).*New password for eve@example.com: (\\w+).*", "$1"));
	}

	@Test
	public void withoutANetworkOkayLoginSendsTheUserHome() {
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes OkayLogin show its offline alert as soon as it is set up.
		shadowOf(network).setActiveNetworkInfo(null);
		OkayLogin login = Robolectric.buildActivity(OkayLogin.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.internetconnectionfail), shadowOf(dialog).getTitle().toString().trim());
		assertEquals(login.getString(R.string.nointernetmessage), alertMessage());
		tapAlertOk();
		// OK on the alert starts the home screen, leaving the app.
		assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		login.findViewById(R.id.imageButton2).performClick();
		// Offline, the e-mail login button starts nothing and shows the same alert again; back
		// also goes to the home screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(login.getString(R.string.nointernetmessage), alertMessage());
		login.onBackPressed();
		assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
