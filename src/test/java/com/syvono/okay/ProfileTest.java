/*
 * These tests open another user's profile the way a user would, through the side menu's search.
 * They then check the header's buttons against the server: follow and unfollow, asking for advice
 * and removing the advisor, signing the wall and reporting. They also check what is shown when the
 * other user undid a link or the profile cannot be read. Other tests cover the signed-in user's
 * own profile and about-me text, paging through a user's questions and photos, and voting from
 * them. Button states are checked by background drawable and enabled flag, and the page a
 * ViewPager shows is found by page().
 */
package com.syvono.okay;

import static com.syvono.okay.SearchTest.menuSearch;
import static com.syvono.okay.SearchTest.tapRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvono.okay.mainscreen.MainActivity;

import okay.adapters.ShowFullProfilePic;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

	/** Another user's profile, opened as a user does: the side menu's user search, then that user's row. */
	static View openProfile(MainActivity main, int id) {
		String name = server.user(id).pseudo;
		// The pseudo serves both as the query and as the row text to tap; the whole screen is
		// returned, header included.
		menuSearch(main, R.id.button_tab1, name, name);
		tapRow(main, name);
		return screen(main);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The header button shows that strip and can be tapped, or not. */
	static void assertButton(MainActivity main, int id, int strip, boolean enabled) {
		View v = screen(main).findViewById(id);
		assertEquals(enabled, v.isEnabled());
		// Drawables loaded from one resource share their ConstantState, so assertSame checks which
		// strip the background came from without comparing pixels.
		assertSame(main.getDrawable(strip).getConstantState(), v.getBackground().getConstantState());
	}

	static String message() {
		// Throws if no alert has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void accept(String advisor) throws Exception {
		// The first advice request the server holds is accepted, so callers make only one request
		// before this.
		callServer("PUT", advisor, "api/user/advice_request/" + server.adviceRequests.get(0).id + "/accept.json");
	}

	@Test
	public void followUnfollowAskForAdviceAndRemoveTheAdvisor() throws Exception {
		int bob = server.createUser("bob@example.com", "secret", "bob");
		MainActivity main = loginAsNewUser("alice");
		View header = openProfile(main, bob);
		assertEquals("bob", text(header, R.id.textview_name));
		View follow = header.findViewById(R.id.button_follow);
		// The button is disabled while its request runs; afterwards the follower count reads 1 and
		// the unfollow strip is shown, enabled.
		follow.performClick();
		assertFalse(follow.isEnabled());
		settle();
		assertEquals(1, server.follows.size());
		assertEquals("1", text(screen(main), R.id.textView_FollowerCount));
		assertButton(main, R.id.button_follow, R.drawable.strip_right_unfollow, true);
		tap(screen(main).findViewById(R.id.button_follow));
		assertTrue(server.follows.isEmpty());
		assertButton(main, R.id.button_follow, R.drawable.strip_right, true);
		View advisor = screen(main).findViewById(R.id.button_bemyadvisor);
		// The advice button stays disabled on the request-sent strip. The acceptance happens on
		// the server, so the profile is reopened to show the remove-advisor strip.
		advisor.performClick();
		assertFalse(advisor.isEnabled());
		settle();
		assertEquals("pending", server.adviceRequests.get(0).status);
		assertButton(main, R.id.button_bemyadvisor, R.drawable.strip_left_requestsent, false);
		accept("bob@example.com");
		openProfile(main, bob);
		assertButton(main, R.id.button_bemyadvisor, R.drawable.strip_left_remove_adv, true);
		tap(screen(main).findViewById(R.id.button_bemyadvisor));
		assertTrue(server.advisors.isEmpty());
		assertButton(main, R.id.button_bemyadvisor, R.drawable.strip_left, true);
	}

	/** The other user undid the link meanwhile: the app says so and shows the link as it is. */
	@Test
	public void removingALinkTheOtherUserUndidShowsTheActualState() throws Exception {
		int bob = server.createUser("bob@example.com", "secret", "bob");
		MainActivity main = loginAsNewUser("alice");
		int alice = server.userByEmail("alice@example.com").id;
		// Both links are made on the server and then undone by the other user after the profile is
		// shown. Each tap is refused with a toast, two in all, and each button falls back to its
		// unlinked strip.
		callServer("POST", "alice@example.com", "api/user/follow/" + bob + ".json");
		callServer("POST", "alice@example.com", "api/user/advice_request/" + bob + ".json");
		accept("bob@example.com");
		openProfile(main, bob);
		callServer("DELETE", "bob@example.com", "api/user/students/" + alice + "/remove.json");
		tap(screen(main).findViewById(R.id.button_bemyadvisor));
		assertEquals(main.getString(R.string.somethingwentwrong), ShadowToast.getTextOfLatestToast());
		assertButton(main, R.id.button_bemyadvisor, R.drawable.strip_left, true);
		callServer("DELETE", "bob@example.com", "api/user/unfollowing/" + alice + ".json");
		tap(screen(main).findViewById(R.id.button_follow));
		assertEquals(2, ShadowToast.shownToastCount());
		assertButton(main, R.id.button_follow, R.drawable.strip_right, true);
	}

	/** A profile that does not read whole is a failure, not a header with blanks. */
	@Test
	public void aProfileLackingAFieldIsNotShown() throws Exception {
		int bob = server.createUser("bob@example.com", "secret", "bob");
		// Only roles is removed, and that alone keeps the header from appearing, with the
		// network-problem toast shown instead.
		server.user(bob).roles = null;
		MainActivity main = loginAsNewUser("alice");
		assertNull(openProfile(main, bob).findViewById(R.id.textview_name));
		assertEquals(main.getString(R.string.networkproblem), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signAWallAndReportAUser() throws Exception {
		int bob = server.createUser("bob@example.com", "secret", "bob");
		MainActivity main = loginAsNewUser("alice");
		View header = openProfile(main, bob);
		tap(header.findViewById(R.id.btnSignTHewall));
		assertEquals(main.getString(R.string.sucessfulysignedthewall), message());
		assertEquals(bob, server.signatures.get(0).userId);
		header.findViewById(R.id.btnReportUser).performClick();
		// Item 0 of the report dialog files a report, stored with the type User and the id as
		// text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertEquals("User", server.abuseReports.get(0).reportableType);
		assertEquals(bob + "", server.abuseReports.get(0).reportableId);
		// Searching again lists the user while still enabled; the header from the first visit is
		// then reused after the user is disabled.
		menuSearch(main, R.id.button_tab1, "bob", "bob");
		server.user(bob).disabled = true;
		tap(header.findViewById(R.id.btnSignTHewall));
		// Once the user is disabled, signing fails with an alert, and the row found earlier opens
		// nothing but a toast.
		assertEquals(main.getString(R.string.somethingwentwrong), message());
		tapRow(main, "bob"); // the list found him before he was disabled
		assertEquals(main.getString(R.string.networkproblem), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOwnProfileFromTheMenuMyAboutMeAndMyPictureFullSize() throws Exception {
		MainActivity main = loginAsNewUser("alice");
		// The menu's picture opens the signed-in user's own profile, without follow, report or
		// sign buttons.
		tap(MainActivity.menu.findViewById(R.id.imageview_userImage));
		View header = screen(main);
		assertEquals("alice", text(header, R.id.textview_name));
		for (int id : new int[] { R.id.button_follow, R.id.btnReportUser, R.id.btnSignTHewall }) {
			assertEquals(View.GONE, header.findViewById(id).getVisibility());
		}
		header.findViewById(R.id.textview_aboutme).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		// Whitespace alone hides the dialog's positive button; real text, accented letters
		// included, is saved to the server and shown.
		input.setText("   ");
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		input.setText("I like hats and crêpes");
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("I like hats and crêpes", server.userByEmail("alice@example.com").aboutMe);
		assertEquals("I like hats and crêpes", text(screen(main), R.id.textview_aboutme));
		View avatar = screen(main).findViewById(R.id.imageView1);
		// The avatar only gets its click listener later, so the test waits for it before tapping
		// to open the full-size pager.
		waitFor(avatar::hasOnClickListeners);
		avatar.performClick();
		ViewPager pager = (ViewPager) screen(main).findViewById(R.id.imageview111);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertTrue(pager.getAdapter() instanceof ShowFullProfilePic);
	}

	@Test
	public void browseAUsersQuestionsAndVote() throws Exception {
		int bob = server.createUser("bob@example.com", "secret", "bob");
		// Nine one-look questions, then two two-look ones; the newest is deleted on the server
		// after the list has loaded.
		for (int i = 0; i < 9; i++) {
			postQuestion("bob@example.com", 1, "1", 1, new String[0]);
		}
		int first = postQuestion("bob@example.com", 1, "1", 2, new String[0]).getInt("id");
		int second = postQuestion("bob@example.com", 1, "1", 2, new String[0]).getInt("id");
		MainActivity main = loginAsNewUser("alice");
		ListView list = (ListView) openProfile(main, bob).findViewById(R.id.listView1);
		callServer("DELETE", "bob@example.com", "api/userquestions/" + second + ".json");
		// Position 1 holds the newest question, now deleted, so its vote is refused; position 2
		// holds the one before, and its vote is stored.
		voteInRow(list, 1);
		assertEquals("Unable to vote", ShadowToast.getTextOfLatestToast());
		voteInRow(list, 2);
		assertEquals(first, server.votes.get(0).questionId);
		assertTrue(texts(list).contains("1 Okay"));
		list.setSelection(11); // the end of the first page, with no more
		settle();
		// Two more questions appear only on a new visit; scrolling there to position 11 waits for
		// at least 13 rows in the adapter.
		for (int i = 0; i < 2; i++) {
			postQuestion("bob@example.com", 1, "1", 1, new String[0]);
		}
		ListView again = (ListView) openProfile(main, bob).findViewById(R.id.listView1); // a second visit loads them
		waitFor(() -> again.getAdapter() != null);
		again.setSelection(11);
		waitFor(() -> again.getAdapter().getCount() >= 1 + 12);
	}

	/** The wall beneath shows the same question first: the profile's rows still show their own results, icons and counts. */
	@Test
	public void profileRowsOverTheWallShowTheirOwnResultsIconsAndCounts() throws Exception {
		int bob = server.createUser("bob@example.com", "secret", "bob");
		server.createUser("alice@example.com", "secret", "alice");
		follow("alice@example.com", bob);
		// The signed-in user follows the author, so the same questions also fill the wall. Theme 4
		// and a vote on looks index 3, the second question's second look, make the two rows
		// differ.
		postQuestion("bob@example.com", 1, "1", 2, new String[0]);
		postQuestion("bob@example.com", 4, "1", 2, new String[0]); // another theme: another icon
		callServer("POST", "alice@example.com", "api/looks/" + server.looks.get(3).id + "/votes.json");
		MainActivity main = loginByEmail("alice@example.com", "secret");
		ListView list = (ListView) openProfile(main, bob).findViewById(R.id.listView1);
		// Position 1 is the newer question; ticking its shown look's box makes its results area
		// visible.
		list.setSelection(1);
		waitFor(() -> list.getFirstVisiblePosition() == 1 && list.getChildCount() > 0);
		View page = page((ViewPager) list.getChildAt(0).findViewById(R.id.pager));
		page.findViewById(R.id.checkBox1).performClick();
		assertEquals(View.VISIBLE, ((View) page.findViewById(R.id.textView_PercentCount).getParent()).getVisibility());
		assertReusedRowShowsItsPost(list, 0, 1, "1 Okay");
	}

	/** Ticks the first look of the list's row at that position and confirms. */
	static void voteInRow(ListView list, int position) {
		list.setSelection(position);
		// The row only becomes child 0 once the list has laid out at that position, hence the
		// wait.
		waitFor(() -> list.getFirstVisiblePosition() == position && list.getChildCount() > 0);
		assertTrue(texts(list.getChildAt(0)).contains("Which outfit for tonight?"));
		list.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void seeAUsersPhotosPageByPageAndVoteForOne() throws Exception {
		int carol = server.createUser("carol@example.com", "secret", "carol");
		int bob = server.createUser("bob@example.com", "secret", "bob");
		for (int i = 0; i < 6; i++) {
			// One user has no photos and gets an alert; the other has 6 questions of 2 looks, 12
			// photos.
			postQuestion("bob@example.com", 1, "1", 2, new String[0]);
		}
		MainActivity main = loginAsNewUser("alice");
		tap(openProfile(main, carol).findViewById(R.id.imageButton_photos));
		assertEquals(main.getString(R.string.nophotos), message());
		tap(openProfile(main, bob).findViewById(R.id.imageButton_photos));
		GridView grid = (GridView) screen(main).findViewById(R.id.myLooksGrid);
		// The grid starts with 11 cells; tapping the last grows it to 13, and tapping the last
		// again leaves 12.
		assertEquals(11, grid.getAdapter().getCount());
		grid.performItemClick(null, 10, 10);
		waitFor(() -> grid.getAdapter().getCount() == 13);
		grid.performItemClick(null, 12, 12);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		callServer("DELETE", "bob@example.com", "api/userquestions/6.json");
		// After a question is deleted on the server, cell 3 opens the pager at index 3. Voting
		// there stores a vote, ticks the box and shows 1 Okay.
		grid.performItemClick(null, 3, 3);
		settle();
		ViewPager pager = (ViewPager) screen(main).findViewById(R.id.imageview111);
		assertEquals(View.VISIBLE, pager.getVisibility());
		tap(page(pager).findViewById(R.id.chekOkayImage));
		assertEquals(9, server.votes.get(0).lookId);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(((CheckBox) page(pager).findViewById(R.id.chekOkayImage)).isChecked());
		assertTrue(texts(page(pager)).contains("1 Okay"));
		pager.setCurrentItem(0, false);
		settle();
		// The first page's vote is refused with a toast, leaving one vote on the server.
		tap(page(pager).findViewById(R.id.chekOkayImage));
		assertEquals("Unable to vote", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.votes.size());
	}

	/** The page the pager shows. */
	static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager lays its pages side by side and scrolls to the current one, so the page
			// whose left edge equals the scroll offset is the one in view.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}
}
