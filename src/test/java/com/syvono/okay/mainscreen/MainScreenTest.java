package com.syvono.okay.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvono.okay.AccountTest;
import com.syvono.okay.AppTestBase;
import com.syvono.okay.OkayLogin;
import com.syvono.okay.R;
import com.syvono.okay.crateQuestion.CreateQuestion;
import com.syvono.okay.facebookFriends.OkayFbFriends;
import com.syvono.okay.myMasters.MyMaster;
import com.syvono.okay.myfollowers.MyFollowes;
import com.syvono.okay.myquestion.MyQuestions;
import com.syvono.okay.notifications.Notifications;
import com.syvono.okay.profile.Profile;
import com.syvono.okay.settings.Settings;
import com.syvono.okay.wall.OkayWall;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Model.AdvisorLink;
import server.Model.Follow;
import server.Model.Notification;

/** Issue 7: MainActivity's profile load, side menu, header, footer, notification poll, back and logout. */
public class MainScreenTest extends AppTestBase {

	/** The header's title, in capitals: the screens set it in either case. */
	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.textView_title)).getText().toString().toUpperCase();
	}

	private static String titleOf(MainActivity main, int string) {
		return main.getString(string).toUpperCase();
	}

	/** The screen on top of the content area. */
	private static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
	}

	private static void tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
		settle();
	}

	/**
	 * Opens the side menu with its button, scrolls to the row and taps it as a finger does: a row with a
	 * click listener of its own takes the tap, any other reaches the list's item click.
	 */
	private static void tapMenuRow(MainActivity main, int row) {
		tap(main, R.id.button_Menu);
		ListView list = (ListView) main.findViewById(R.id.listviewMenu);
		list.setSelection(row);
		settle();
		View view = list.getChildAt(row - list.getFirstVisiblePosition());
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			list.performItemClick(view, row, row);
		}
		settle();
	}

	private static void follow(int follower, int followed) {
		Follow f = new Follow();
		f.followerId = follower;
		f.followedId = followed;
		server.follows.add(f);
	}

	@Test
	public void profileLoadFillsTheMenuHeaderAndAFailedLoadLogsOut() {
		int me = server.createUser("mia@example.com", "secret", "mia");
		follow(server.createUser("ann@example.com", "secret", "ann"), me);
		follow(server.createUser("bob@example.com", "secret", "bob"), me);
		AdvisorLink advisor = new AdvisorLink();
		advisor.advisorId = me + 1;
		advisor.studentId = me;
		server.advisors.add(advisor);
		MainActivity main = loginByEmail("mia@example.com", "secret");
		assertEquals("1", ((TextView) main.findViewById(R.id.textView_myMasterCounts)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.textView_myFollowersCount)).getText().toString());
		assertEquals(titleOf(main, R.string.Wall), title(main));
		assertTrue(top(main) instanceof OkayWall);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals(me, RuntimeEnvironment.getApplication().getSharedPreferences("loginPref", 0).getInt("usercode", 0));

		server.tokens.clear();
		MainActivity again = next(launch(), MainActivity.class);
		settle();
		next(again, OkayLogin.class);
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("loginPref", 0).getString("userTok", null));
	}

	@Test
	public void sideMenuRowsOpenTheirScreens() {
		MainActivity main = AccountTest.facebookUser(launch());
		tap(main, R.id.button_Menu);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		tapMenuRow(main, 3);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertTrue(top(main) instanceof Settings);
		assertEquals(titleOf(main, R.string.Accountsetting), title(main));
		tap(main, R.id.buttonBack);
		assertEquals(titleOf(main, R.string.Wall), title(main));
		tapMenuRow(main, 2);
		assertTrue(top(main) instanceof OkayFbFriends);
		assertEquals(titleOf(main, R.string.Invitefriends), title(main));
		tap(main, R.id.buttonBack);
		tapMenuRow(main, 0);
		assertTrue(top(main) instanceof OkayWall);
		assertEquals(titleOf(main, R.string.Wall), title(main));
	}

	@Test
	public void menuHeaderOpensMyProfileMastersAndFollowers() {
		MainActivity main = loginAsNewUser("ned");
		int me = server.userByEmail("ned@example.com").id;
		int[] taps = { R.id.imageview_userImage, R.id.textView2, R.id.textView_myMasterCounts, R.id.TextView02,
				R.id.textView_myFollowersCount };
		Class<?>[] screens = { Profile.class, MyMaster.class, MyMaster.class, MyFollowes.class, MyFollowes.class };
		for (int i = 0; i < taps.length; i++) {
			tap(main, R.id.button_Menu);
			tap(main, taps[i]);
			assertFalse(main.getSlidingMenu().isMenuShowing());
			assertEquals(screens[i], top(main).getClass());
			if (i > 0) {
				assertEquals(me, top(main).getArguments().getInt("code"));
			}
			main.onBackPressed();
			settle();
			assertEquals(titleOf(main, R.string.Wall), title(main));
		}
	}

	@Test
	public void footerAndHeaderButtonsOpenTheirScreensAndBackWalksBack() {
		MainActivity main = loginAsNewUser("ola");
		tap(main, R.id.imageButton2);
		assertTrue(top(main) instanceof MyQuestions);
		tap(main, R.id.buttonBack);
		assertEquals(titleOf(main, R.string.Wall), title(main));
		tap(main, R.id.relativeLayout1);
		assertTrue(top(main) instanceof Notifications);
		tap(main, R.id.imageButton_ExtraButton);
		assertTrue(top(main) instanceof CreateQuestion);
		main.onBackPressed();
		settle();
		assertEquals(titleOf(main, R.string.Notifications), title(main));
		tap(main, R.id.buttonBack);
		assertEquals(titleOf(main, R.string.Wall), title(main));
		tap(main, R.id.imageButton22);
		assertEquals(titleOf(main, R.string.CREATEAQUESTION), title(main));
		main.onBackPressed();
		settle();
		assertEquals(titleOf(main, R.string.Wall), title(main));

		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** What the notification timer does at each tick. */
	private static void poll(MainActivity main) {
		main.ind++;
		new MainActivity.Service_NotificationCount(main).execute();
		settle();
	}

	@Test
	public void notificationPollSetsTheBadgeAndShowsTheBanner() {
		MainActivity main = loginAsNewUser("pia");
		poll(main);
		TextView badge = (TextView) main.findViewById(R.id.button18383);
		assertEquals("0", badge.getText().toString());
		assertTrue(main.getSlidingMenu().isEnabled());
		for (int i = 0; i < 2; i++) {
			Notification n = new Notification();
			n.id = i + 1;
			n.toId = server.userByEmail("pia@example.com").id;
			n.text = "news";
			server.notifications.add(n);
		}
		poll(main);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		View banner = main.findViewById(R.id.latestnotifications);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(main.getString(R.string.youhaverecived) + " 2 " + main.getString(R.string.newnotifications),
				((TextView) main.findViewById(R.id.totnot)).getText().toString());
		tap(main, R.id.button_Menu);
		assertTrue(texts(main.findViewById(R.id.listviewMenu)).contains("2"));
		banner.performClick();
		settle();
		assertTrue(top(main) instanceof Notifications);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void logOutFromTheMenuClearsTheSavedLogin() {
		MainActivity main = loginAsNewUser("rex");
		tapMenuRow(main, 2);
		assertEquals(titleOf(main, R.string.Wall), title(main));
		tapMenuRow(main, 4);
		next(main, OkayLogin.class);
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("loginPref", 0).getString("userTok", null));
		assertTrue(server.tokens.isEmpty());
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}
}
