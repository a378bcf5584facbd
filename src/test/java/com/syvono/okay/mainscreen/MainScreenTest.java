/*
 * Drives MainActivity through AppTestBase helpers against the test server object: each test signs
 * in, acts on the screen and checks header titles, counters, dialogs, toasts, saved preferences
 * and the next started activity. Titles are compared upper-cased on both sides through title and
 * titleOf. Side-menu rows are picked by index, so the tests depend on their order: 0 shows the
 * Wall, 2 invites friends for a Facebook user, 3 opens Account settings and 4 logs out.
 */
package com.syvono.okay.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvono.okay.AccountTest;
import com.syvono.okay.AppTestBase;
import com.syvono.okay.OkayLogin;
import com.syvono.okay.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Model.AdvisorLink;

/** MainActivity's profile load, side menu, header, footer, notification poll, back and logout. */
public class MainScreenTest extends AppTestBase {

	/** The header's title, in capitals: the screens set it in either case. */
	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.textView_title)).getText().toString().toUpperCase();
	}

	private static String titleOf(MainActivity main, int string) {
		return main.getString(string).toUpperCase();
	}

	@Test
	public void profileLoadFillsTheMenuHeaderAndAFailedLoadLogsOut() throws Exception {
		int me = server.createUser("mia@example.com", "secret", "mia");
		server.createUser("ann@example.com", "secret", "ann");
		server.createUser("bob@example.com", "secret", "bob");
		follow("ann@example.com", me);
		follow("bob@example.com", me);
		AdvisorLink advisor = new AdvisorLink();
		// One advisor link with mia as the student and two follows of mia are expected to show as
		// 1 and 2 in the two count views.
		advisor.advisorId = me + 1;
		advisor.studentId = me;
		server.advisors.add(advisor);
		MainActivity main = loginByEmail("mia@example.com", "secret");
		assertEquals("1", ((TextView) main.findViewById(R.id.textView_myMasterCounts)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.textView_myFollowersCount)).getText().toString());
		assertEquals(titleOf(main, R.string.Wall), title(main));
		assertEquals(me, RuntimeEnvironment.getApplication().getSharedPreferences("loginPref", 0).getInt("usercode", 0));

		// With the server's tokens cleared, the saved token fails the profile load on the next
		// launch, which must end on OkayLogin; a blank userTok, rather than the null default a
		// removed key would give, proves the saved login was overwritten.
		server.tokens.clear();
		MainActivity again = next(launch(), MainActivity.class);
		settle();
		next(again, OkayLogin.class);
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("loginPref", 0).getString("userTok", null));
	}

	@Test
	public void sideMenuRowsOpenTheirScreens() {
		MainActivity main = AccountTest.facebookUser(launch());
		tapMenuRow(main, 3);
		assertFalse(main.findViewById(R.id.listviewMenu).isShown());
		assertEquals(titleOf(main, R.string.Accountsetting), title(main));
		tap(main.findViewById(R.id.buttonBack));
		assertEquals(titleOf(main, R.string.Wall), title(main));
		tapMenuRow(main, 2);
		assertEquals(titleOf(main, R.string.Invitefriends), title(main));
		View requests = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(requests).contains(main.getString(R.string.OKAY)));
		withText(requests, "Send").performClick();
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
		tap(main.findViewById(R.id.buttonBack));
		tapMenuRow(main, 3);
		tapMenuRow(main, 0); // a wall comes over Account settings
		assertEquals(titleOf(main, R.string.Wall), title(main));
		assertNotNull(screen(main).findViewById(R.id.listView1));
	}

	@Test
	public void backWalksBackAndLeavesFromTheWall() {
		MainActivity main = loginAsNewUser("ola");
		// After these two taps, one Back is expected to land on Notifications.
		tap(main.findViewById(R.id.relativeLayout1));
		tap(main.findViewById(R.id.imageButton_ExtraButton));
		main.onBackPressed();
		settle();
		assertEquals(titleOf(main, R.string.Notifications), title(main));
		tap(main.findViewById(R.id.buttonBack));
		assertEquals(titleOf(main, R.string.Wall), title(main));

		// Back on the Wall leaves only after confirm(), and then by starting a CATEGORY_HOME
		// intent.
		main.onBackPressed();
		confirm();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void logOutFromTheMenuClearsTheSavedLogin() {
		MainActivity main = loginAsNewUser("rex");
		// For an email user row 2 leaves the Wall in place, unlike the Facebook user, for whom it
		// opens Invite friends.
		tapMenuRow(main, 2);
		assertEquals(titleOf(main, R.string.Wall), title(main));
		tapMenuRow(main, 4);
		next(main, OkayLogin.class);
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("loginPref", 0).getString("userTok", null));
		assertTrue(server.tokens.isEmpty());
		// After logout a fresh launch starts no further activity, whereas with a saved token it
		// moved on to MainActivity.
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}
}
