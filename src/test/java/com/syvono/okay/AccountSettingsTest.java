/*
 * Robolectric tests that drive the account settings screen through its views against the test
 * server from AppTestBase. They cover language choice and restart, leaving before the data
 * arrives, the notifications toggle, password change, disabling, and refused requests. Each test
 * reaches the screen through openAccountSettings, which goes through SettingsTest.openSettings.
 * The tests then use settle and waitFor to let background replies land before checking both the
 * views and the server's user record. The language test changes the default locale, so it restores
 * the locale in finally.
 */
package com.syvono.okay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvono.okay.mainscreen.MainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** AccountSettings, opened from Settings' account settings button. */
public class AccountSettingsTest extends AppTestBase {

	/**
	 * Opens Settings as the given user and taps its account settings button; settle lets the
	 * screen's startup work run before it is returned.
	 */
	static MainActivity openAccountSettings(String pseudo) {
		MainActivity main = SettingsTest.openSettings(pseudo);
		screen(main).findViewById(R.id.button_accountsettings).performClick();
		settle();
		return main;
	}

	/** Lets the screen lay out, as the next frames would. */
	static void frames() {
		// Advances the main looper's clock by 100 ms so delayed posts run, then settles the work
		// they start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	@Test
	public void pickingALanguageSavesItAndRestartsTheAppInIt() {
		// Picking a language can change the process-wide default locale, which would carry into
		// later tests without the restore in finally.
		Locale before = Locale.getDefault();
		try {
			server.languages.get(6).name = "Español"; // no flag of that name
			MainActivity main = openAccountSettings("alice");
			Spinner languages = (Spinner) screen(main).findViewById(R.id.spinner1);
			waitFor(() -> languages.getAdapter() != null);
			frames();
			// Seven entries, matching the server's language list, with English selected first.
			assertEquals(7, languages.getAdapter().getCount());
			assertEquals("English", ((TextView) languages.getSelectedView().findViewById(R.id.textView1)).getText().toString());
			ImageView flag = (ImageView) languages.getSelectedView().findViewById(R.id.imageView1);
			assertEquals(R.drawable.english, shadowOf(flag.getBackground()).getCreatedFromResId());
			// Builds the drop-down row for the seventh entry directly, so its missing flag can be
			// checked without opening the list.
			View spanish = languages.getAdapter().getDropDownView(6, null, languages);
			assertEquals("Español", ((TextView) spanish.findViewById(R.id.textView1)).getText().toString());
			assertNull(spanish.findViewById(R.id.imageView1).getBackground());

			// The user leaves the app and comes back to this screen, then picks French.
			Instrumentation app = ShadowInstrumentation.getInstrumentation();
			// Pausing and resuming before the pick checks that the spinner still reacts after the
			// user comes back.
			app.callActivityOnPause(main);
			app.callActivityOnResume(main);
			frames();
			languages.setSelection(1, false); // one selection event, as a pick in the list gives
			frames();
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			// languageId is 1-based, hence the minus one: an id of 2 reads entry 1 of the server's
			// list.
			assertEquals("fr", server.languages.get(server.userByEmail("alice@example.com").languageId - 1).iso);
			// The restart goes through OkayLogin and then to MainActivity.
			OkayLogin restarted = next(main, OkayLogin.class);
			MainActivity again = next(restarted, MainActivity.class);
			settle();
			// The app's configuration must now carry French.
			assertEquals("fr", again.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
			tap(again.findViewById(R.id.button_Menu));
			// French menu labels show that the resources were reloaded in the new language.
			assertTrue(texts(again.findViewById(R.id.listviewMenu)).containsAll(Arrays.asList("Mur", "Inviter des amis", "Paramètres du compte")));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void leavingBeforeTheLanguagesArrive() {
		MainActivity main = SettingsTest.openSettings("alice");
		// While this block holds the server's lock, its reply waits, so the activity is paused,
		// stopped and destroyed first.
		synchronized (server) { // the server answers once the screen is gone
			screen(main).findViewById(R.id.button_accountsettings).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Instrumentation app = ShadowInstrumentation.getInstrumentation();
			app.callActivityOnPause(main);
			app.callActivityOnStop(main);
			app.callActivityOnDestroy(main);
		}
		// The late reply is let through here with no screen to show it on; the test passes if
		// nothing throws.
		settle();
	}

	@Test
	public void notificationsToggleFollowsTheServer() {
		MainActivity main = openAccountSettings("alice");
		ToggleButton toggle = (ToggleButton) screen(main).findViewById(R.id.toggleButton1);
		// The toggle is checked only once the server's state has arrived, so the test waits for
		// it.
		waitFor(toggle::isChecked);

		toggle.performClick();
		settle();
		// Waits for the server record to flip before asserting the view, since the change is sent
		// in the background.
		waitFor(() -> !server.userByEmail("alice@example.com").notificationsAccepted);
		assertFalse(toggle.isChecked());

		toggle.performClick();
		settle();
		waitFor(() -> server.userByEmail("alice@example.com").notificationsAccepted);
		assertTrue(toggle.isChecked());
	}

	/**
	 * Opens the change-password form each time, fills the old, new and confirm fields, taps OK and
	 * returns the error line.
	 */
	private static String tryPassword(MainActivity main, String old, String password, String confirm) {
		screen(main).findViewById(R.id.button_changePass).performClick();
		((EditText) screen(main).findViewById(R.id.editText1)).setText(old);
		((EditText) screen(main).findViewById(R.id.editText2)).setText(password);
		((EditText) screen(main).findViewById(R.id.editText3)).setText(confirm);
		screen(main).findViewById(R.id.button_changepasswordok).performClick();
		settle();
		return ((TextView) screen(main).findViewById(R.id.textView4)).getText().toString();
	}

	@Test
	public void changePasswordChecksItsFieldsThenLogsOutAndTheNewPasswordLogsIn() {
		MainActivity main = openAccountSettings("alice");
		// A single space as the new password counts as a missing field.
		assertTrue(tryPassword(main, "secret", " ", "x").endsWith(main.getString(R.string.allfieldsreq)));
		// The comparison is case-sensitive, so "better" and "Better" do not match.
		assertTrue(tryPassword(main, "secret", "better", "Better").endsWith(main.getString(R.string.passmismatch)));
		TextView error = (TextView) screen(main).findViewById(R.id.textView4);
		tryPassword(main, "wrong", "better", "better");
		// A wrong current password is refused by the server, so the message comes later and the
		// stored password stays "secret".
		waitFor(() -> error.getText().toString().endsWith(main.getString(R.string.currentpasswordnotvalid)));
		assertEquals("secret", server.userByEmail("alice@example.com").password);

		tryPassword(main, "secret", "better", "better");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		next(main, OkayLogin.class);
		// A successful change logs out: the token is written as an empty string rather than
		// removed, and the new password then logs in.
		assertEquals("", main.getSharedPreferences("loginPref", 0).getString("userTok", null));
		loginByEmail("alice@example.com", "better");
	}

	@Test
	public void disableAccountReturnsToLoginAndTheServerHoldsItDisabled() {
		MainActivity main = openAccountSettings("alice");
		// Button01 disables the account, which returns the user to OkayLogin and clears the token.
		screen(main).findViewById(R.id.Button01).performClick();
		settle();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		next(main, OkayLogin.class);
		assertEquals("", main.getSharedPreferences("loginPref", 0).getString("userTok", null));
		assertTrue(server.userByEmail("alice@example.com").disabled);
	}

	@Test
	public void aRefusedNotificationChangeOrDisablingIsReported() {
		MainActivity main = openAccountSettings("alice");
		ToggleButton toggle = (ToggleButton) screen(main).findViewById(R.id.toggleButton1);
		waitFor(toggle::isChecked);
		// With the server's tokens cleared, later requests from this session are refused.
		server.tokens.clear();

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		toggle.performClick();
		settle();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// The notification error text is set as the dialog's positive button label, and the server
		// value stays unchanged.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()
				.contains(main.getString(R.string.somethingwentwrong)));
		assertTrue(server.userByEmail("alice@example.com").notificationsAccepted);

		// A refused disable is reported in a toast instead, and the account stays enabled.
		screen(main).findViewById(R.id.Button01).performClick();
		settle();
		waitFor(() -> main.getString(R.string.somethingwentwrong).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.userByEmail("alice@example.com").disabled);
	}
}
