/*
 * These tests sign users in and read the notifications screen that the footer's bell opens. Before
 * that, other users vote, comment, follow, sign the wall or send advisor requests through
 * callServer. The tests check each row's text, the list's paging, and that viewing marks
 * notifications read. They also check where tapping a row leads, even for items of a deleted
 * question, and the Accept and Decline buttons of advisor requests, one of them already answered
 * elsewhere. Finding rows, scrolling and waiting for text use SearchTest's helpers.
 */
package com.syvono.okay;

import static com.syvono.okay.SearchTest.rowOf;
import static com.syvono.okay.SearchTest.scrollToEnd;
import static com.syvono.okay.SearchTest.shows;
import static com.syvono.okay.SearchTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syvono.okay.mainscreen.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Notifications. */
public class NotificationsTest extends AppTestBase {

	/** Taps the footer's bell. */
	static void openNotifications(MainActivity main) {
		main.findViewById(R.id.relativeLayout1).performClick();
		settle();
	}

	/** Taps the Accept or Decline button of the row showing the request; waits until the row shows the outcome. */
	static void answer(MainActivity main, String request, int button, String outcome) {
		// The row is found by its request text; the button id chooses the answer, button1
		// accepting and button2 declining in the tests below.
		rowOf(screen(main), request).findViewById(button).performClick();
		shows(main, outcome);
	}

	@Test
	public void myNotificationsSayWhoDidWhatPageByPageAndNoneYetWhenThereAreNone() throws Exception {
		int alice = server.createUser("alice@example.com", "secret", "alice");
		server.createUser("bob@example.com", "secret", "bob");
		server.createUser("carol@example.com", "secret", "carol");
		server.createUser("dave@example.com", "secret", "dave");
		MainActivity main = loginByEmail("alice@example.com", "secret");
		openNotifications(main);
		shows(main, main.getString(R.string.nonotificationyes));
		// With no notifications, the screen says so and button18383 stays gone.
		assertEquals(View.GONE, main.findViewById(R.id.button18383).getVisibility());
		main.onBackPressed();
		settle();

		// The oldest, a vote, comes on the second page, after seven wall signatures and one of each other kind.
		postQuestion("alice@example.com", 1, "1", 1, new String[0]);
		int look = server.looks.get(0).id;
		callServer("POST", "bob@example.com", "api/looks/" + look + "/votes.json");
		for (int i = 0; i < 7; i++) {
			callServer("POST", "bob@example.com", "api/user/sign_wall/" + alice + ".json");
		}
		callServer("POST", "carol@example.com", "api/looks/" + look + "/comments.json", "comment[content]", "Nice");
		callServer("POST", "carol@example.com", "api/user/follow/" + alice + ".json");
		callServer("POST", "dave@example.com", "api/user/sign_wall/" + alice + ".json");
		callServer("POST", "dave@example.com", "api/user/advice_request/" + alice + ".json");

		// One vote, seven signatures, a comment, a follow, one more signature and a request make
		// 12 notifications, newest at the top.
		openNotifications(main);
		shows(main, "12 Notifications", "dave wishes to become your student", "dave signed your wall", "carol follows you",
				"carol commented on one of your photos");
		scrollToEnd(screen(main));
		shows(main, "bob signed your wall", "bob voted on your look");
		assertEquals(12, ((ListView) screen(main).findViewById(R.id.listView1)).getAdapter().getCount());
		// Viewing the list marks every notification read on the server.
		assertTrue(server.notifications.stream().allMatch(n -> n.read));
	}

	@Test
	public void aVoteOpensItsQuestionsResultsToVoteThereAndACommentItsComments() throws Exception {
		server.createUser("alice@example.com", "secret", "alice");
		server.createUser("bob@example.com", "secret", "bob");
		server.createUser("carol@example.com", "secret", "carol");
		// The question has three looks: the vote is on the first and the comment on the third.
		postQuestion("alice@example.com", 1, "1", 3, new String[0]);
		int look = server.looks.get(0).id;
		callServer("POST", "bob@example.com", "api/looks/" + look + "/votes.json");
		callServer("POST", "carol@example.com", "api/looks/" + server.looks.get(2).id + "/comments.json", "comment[content]", "Nice"); // on the third look
		// A second question that dave votes on and comments, then deleted: its notifications open nothing.
		int gone = postQuestion("alice@example.com", 2, "1", 1, new String[0]).getInt("id");
		server.createUser("dave@example.com", "secret", "dave");
		// looks index 3 is the second question's only look, after the first question's three.
		callServer("POST", "dave@example.com", "api/looks/" + server.looks.get(3).id + "/votes.json");
		callServer("POST", "dave@example.com", "api/looks/" + server.looks.get(3).id + "/comments.json", "comment[content]", "Hmm");
		callServer("DELETE", "alice@example.com", "api/userquestions/" + gone + ".json");
		MainActivity main = loginByEmail("alice@example.com", "secret");
		openNotifications(main);

		tapRow(main, "bob voted on your look");
		// A vote's notification opens its question's results, showing the one vote so far.
		shows(main, "Which outfit for tonight?", "1 Vote");
		// Its look, then the viewer's check box: the vote reloads this question's results.
		((ListView) screen(main).findViewById(R.id.listView_Question)).getChildAt(0).performClick();
		settle();
		screen(main).findViewById(R.id.chekOkayImage).performClick();
		// The author's own vote joins the existing one, so both the server and the screen count 2.
		shows(main, "2 votes");
		assertEquals(2, server.votes.size());

		// Back from the viewer, then from the results, to the comment's notification.
		main.onBackPressed();
		settle();
		main.onBackPressed();
		settle();
		tapRow(main, "dave voted on your look");
		// The deleted question's vote notification opens nothing that shows the question.
		assertFalse(texts(screen(main)).toString(), texts(screen(main)).contains("Which outfit for tonight?"));
		main.onBackPressed();
		settle();
		tapRow(main, "carol commented on one of your photos");
		// A comment's notification opens that look's comments, with the commenter, the comment's
		// age and its text.
		shows(main, "carol  Just now", "Nice");
		main.onBackPressed();
		settle();
		tapRow(main, "dave commented on one of your photos");
		assertNull(((ViewPager) screen(main).findViewById(R.id.pager)).getAdapter()); // no look of the earlier question
	}

	@Test
	public void anAdvisorRequestIsAcceptedOrDeclinedFromItsNotification() throws Exception {
		int alice = server.createUser("alice@example.com", "secret", "alice");
		int bob = server.createUser("bob@example.com", "secret", "bob");
		int dave = server.createUser("dave@example.com", "secret", "dave");
		server.createUser("carol@example.com", "secret", "carol");
		server.createUser("eve@example.com", "secret", "eve");
		// Requests are stored in creation order, which the indices below rely on: 0 to 2 are the
		// three sent to the signed-in user, and 3 is the one sent to the other advisor.
		for (String student : new String[] { "bob", "carol", "eve" }) {
			callServer("POST", student + "@example.com", "api/user/advice_request/" + alice + ".json");
		}
		callServer("POST", "bob@example.com", "api/user/advice_request/" + dave + ".json");
		callServer("POST", "dave@example.com", "api/user/advice_request/" + server.adviceRequests.get(3).id + "/decline.json");
		// Eve's request was answered elsewhere before.
		callServer("POST", "alice@example.com", "api/user/advice_request/" + server.adviceRequests.get(2).id + "/decline.json");
		MainActivity main = loginByEmail("alice@example.com", "secret");
		openNotifications(main);
		shows(main, "bob wishes to become your student");

		answer(main, "bob wishes to become your student", R.id.button1, "bob is now your student");
		answer(main, "carol wishes to become your student", R.id.button2, "carol advisor request declined");
		// Accepting makes one advisor link with the right roles; declining only sets the request's
		// status.
		assertEquals(1, server.advisors.size());
		assertEquals(alice, server.advisors.get(0).advisorId);
		assertEquals(bob, server.advisors.get(0).studentId);
		assertEquals("declined", server.adviceRequests.get(1).status);

		// The request answered elsewhere is refused with a toast; its row keeps the Accept button,
		// and no link is added.
		rowOf(screen(main), "eve wishes to become your student").findViewById(R.id.button1).performClick();
		waitFor(() -> main.getString(R.string.somethingwentwrong).equals(ShadowToast.getTextOfLatestToast()));
		shows(main, "eve wishes to become your student", "Accept");
		assertEquals(1, server.advisors.size());

		// Bob sees the answers to his requests.
		MainActivity bobs = loginByEmail("bob@example.com", "secret");
		openNotifications(bobs);
		shows(bobs, "alice accepted your request", "dave declined your advisor request");
	}
}
