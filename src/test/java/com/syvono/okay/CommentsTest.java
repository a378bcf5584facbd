/*
 * Tests the comments and results screens that open from a wall row, against ReplacementServer.
 * Before each test one user posts a public question with two looks and a second user follows him,
 * so that question is on the second user's wall. Helpers post comments over HTTP as other users,
 * open a screen by tapping a row's count, and read what list rows and the top screen show. Each
 * test then compares the server's records with the app's display. The cases cover editing,
 * deleting, reporting, blocking, votes refused on a second look or by the server, a question
 * deleted while open, and voter lists.
 */
package com.syvono.okay;

import static com.syvono.okay.CreateQuestionTest.alerted;
import static com.syvono.okay.CreateQuestionTest.deleteQuestion;
import static com.syvono.okay.CreateQuestionTest.settleTap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.okayWallStaticList;
import com.syvono.okay.wall.OkayWall;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTestBase {

	/**
	 * Server id of the asker's account, returned by createUser; used for the follow call and to
	 * check the block.
	 */
	private int bob;
	/** The look ids of bob's public question, on alice's wall. */
	private JSONArray looks;

	@Before
	public void bobsQuestionOnAlicesWall() throws Exception {
		bob = server.createUser("bob@example.com", "secret", "bob");
		server.createUser("alice@example.com", "secret", "alice");
		// Thematic question 1, network "1" for everyone, two looks and no tags; only the looks
		// array of the reply is kept.
		looks = postQuestion("bob@example.com", 1, "1", 2, new String[0]).getJSONArray("looks");
		// The follow is built from the stored id, as follow() would build it.
		callServer("POST", "alice@example.com", "api/user/follow/" + bob + ".json");
	}

	/**
	 * Captured when the test instance is built, before any test changes it, and restored after
	 * each test, since TimeZone.setDefault is JVM-wide.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void sameTimeZoneAgain() {
		TimeZone.setDefault(zone);
	}

	private int look(int i) throws Exception {
		// Index i is the look's place in the looks array the server returned.
		return looks.getJSONObject(i).getInt("id");
	}

	private static int comment(String who, int look, String text) throws Exception {
		// Posts through the look's comments endpoint and returns comment.id from the reply, so
		// tests can match the server's records.
		String reply = EntityUtils.toString(callServer("POST", who + "@example.com", "api/looks/" + look + "/comments.json", "comment[content]", text).getEntity());
		return new JSONObject(reply).getJSONObject("comment").getInt("id");
	}

	/** alice logs in and taps the comment count (or with results, the okay count) of the wall's first row. */
	private static MainActivity aliceOpens(int countId) {
		MainActivity main = loginByEmail("alice@example.com", "secret");
		ListView wall = (ListView) main.findViewById(R.id.listView1);
		// The first child after the header views is the top post row; countId selects which count
		// on it is tapped.
		wall.getChildAt(wall.getHeaderViewsCount()).findViewById(countId).performClick();
		settleTap();
		return main;
	}

	/** The texts of every row of the list, as scrolling through it shows them. */
	private static List<String> shown(ListView list) {
		List<String> out = new java.util.ArrayList<String>();
		// Builds a new view for every position without a convertView, so rows off screen are read
		// too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	private static ListView comments(MainActivity main) {
		return (ListView) screen(main).findViewById(R.id.listView_Commetns);
	}

	/** Taps the comment box and types. */
	private static void type(MainActivity main, String text) {
		EditText box = (EditText) screen(main).findViewById(R.id.edittext_Comment);
		// Robolectric does not move focus on its own, so both the view and the activity's recorded
		// focus are set, as a tap would.
		box.requestFocus();
		shadowOf(main).setCurrentFocus(box);
		box.setText(text);
	}

	private static String count(MainActivity main) {
		return String.valueOf(((android.widget.TextView) screen(main).findViewById(R.id.textView_TotalComments)).getText());
	}

	@Test
	public void readAndPostCommentsOfEachLook() throws Exception {
		comment("bob", look(0), "Take the red one");
		// A fixed creation time gives a predictable label: with the zone set below, 08:00 UTC
		// shows as 10:00 am.
		server.comments.get(0).createdAt = Date.from(Instant.parse("2025-07-01T08:00:00Z"));
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris")); // in summer time then
		// A second question, posted later, takes the first post row and pushes the commented one
		// to row 2.
		postQuestion("bob@example.com", 2, "1", 3, new String[0]);
		MainActivity main = loginByEmail("alice@example.com", "secret");
		ListView wall = (ListView) main.findViewById(R.id.listView1);
		((ViewPager) wall.getChildAt(1).findViewById(R.id.pager)).setCurrentItem(2); // the newer question's third look
		wall.setSelection(2);
		settleTap();
		// Although the other row's pager was moved to its third look, this tap must open the older
		// question on its first look.
		wall.getChildAt(2 - wall.getFirstVisiblePosition()).findViewById(R.id.cmtcnt).performClick(); // opens this row's own look
		settleTap();
		assertTrue(shown(comments(main)).contains("Take the red one"));
		assertTrue(shown(comments(main)).contains("bob July 1, 10:00 am"));
		assertEquals("1 Comments", count(main));

		View postButton = screen(main).findViewById(R.id.button1);
		// The post button stays disabled until something is typed.
		assertFalse(postButton.isEnabled());
		type(main, "I agree, très chic");
		postButton.performClick();
		settleTap();
		// Index 1 is the new comment, after the one seeded above; it is attached to look 0, the
		// look the screen opened on.
		assertEquals("I agree, très chic", server.comments.get(1).content);
		assertEquals(look(0), server.comments.get(1).lookId);
		assertTrue(shown(comments(main)).contains("I agree, très chic"));
		assertEquals("2 Comments", count(main));

		((ViewPager) screen(main).findViewById(R.id.pager)).setCurrentItem(1);
		settleTap();
		// The second look has no comments, so the count follows the pager's page.
		assertEquals("0 Comments", count(main));
	}

	@Test
	public void editThenDeleteMyComment() throws Exception {
		int mine = comment("alice", look(0), "Blue");
		MainActivity main = aliceOpens(R.id.cmtcnt);
		comments(main).getChildAt(0).findViewById(R.id.btnEdit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The edit button opens a choice dialog whose positive button is Edit; confirming it puts
		// the comment's text into the box.
		assertEquals(main.getString(R.string.edit), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		confirm();
		EditText box = (EditText) screen(main).findViewById(R.id.edittext_Comment);
		assertEquals("Blue", box.getText().toString());
		box.setText("Bleu, sûrement");
		screen(main).findViewById(R.id.button1).performClick();
		settleTap();
		assertEquals("Bleu, sûrement", server.comments.get(0).content);
		assertTrue(shown(comments(main)).contains("Bleu, sûrement"));
		comments(main).getChildAt(0).findViewById(R.id.btnEdit).performClick();
		confirm();
		// A blank edit is not sent: the server and the list keep the previous text.
		box.setText("  ");
		screen(main).findViewById(R.id.button1).performClick();
		settleTap();
		assertEquals("Bleu, sûrement", server.comments.get(0).content);
		assertTrue(shown(comments(main)).contains("Bleu, sûrement"));

		server.unreachable = "api/looks/\\d+/comments/\\d+\\.json"; // no reply: the error is shown, the comment stays
		comments(main).getChildAt(0).findViewById(R.id.btnEdit).performClick();
		// The neutral button of the same dialog deletes the comment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settleTap();
		assertTrue(alerted("Sorry,Something went wrong."));
		// The failed delete leaves the count at one.
		assertEquals("1 Comments", count(main));
		server.unreachable = null;
		comments(main).getChildAt(0).findViewById(R.id.btnEdit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settleTap();
		assertTrue(server.comments.stream().noneMatch(c -> c.id == mine));
		assertEquals("0 Comments", count(main));
	}

	@Test
	public void reportACommentThenBlockItsAuthor() throws Exception {
		int his = comment("bob", look(0), "Buy mine instead");
		// The server-side language of the reporting user is set to Italian, so the report text is
		// expected in that language.
		server.userByEmail("alice@example.com").languageId = server.languages.stream().filter(l -> l.iso.equals("it")).findFirst().get().id;
		MainActivity main = aliceOpens(R.id.cmtcnt);
		View row = comments(main).getChildAt(0);
		// Edit is hidden on a comment written by another user.
		assertEquals(View.GONE, row.findViewById(R.id.btnEdit).getVisibility());
		row.findViewById(R.id.btnBlock).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // report this comment
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // as spam
		settleTap();
		assertEquals("Questo commento è spam", server.abuseReports.get(0).content); // in alice's Italian
		assertEquals("Comment", server.abuseReports.get(0).reportableType);
		assertEquals(String.valueOf(his), server.abuseReports.get(0).reportableId);
		assertEquals(main.getString(R.string.reportesucess),
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		row.findViewById(R.id.btnBlock).performClick();
		// The second item blocks the comment's author.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settleTap();
		assertEquals(bob, server.blacklists.get(0).blockedId);
		// Back on a fresh wall, without bob's question.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment) instanceof OkayWall);
		assertFalse(texts(screen(main)).contains(" Which outfit for tonight?"));
	}

	@Test
	public void voteForALookFromTheCommentsPagerAndTheRefusalOfASecond() throws Exception {
		MainActivity main = aliceOpens(R.id.cmtcnt);
		ViewPager pager = (ViewPager) screen(main).findViewById(R.id.pager);
		// Ticking a look's checkbox asks for confirmation before the vote is sent.
		pager.getChildAt(0).findViewById(R.id.checkBox1).performClick();
		confirm();
		settleTap();
		assertEquals(look(0), server.votes.get(0).lookId);
		// The vote is also recorded in the shared wall cache: isLiked is 1 on the first look of
		// the first wall post.
		assertEquals(1, okayWallStaticList.wallData.get(0).wallPost_Images_Data.get(0).isLiked);

		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		android.widget.CheckBox second = (android.widget.CheckBox) pager.getChildAt(1).findViewById(R.id.checkBox1);
		second.performClick();
		settleTap();
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog()); // no vote offered on a second look
		assertFalse(second.isChecked());
		assertEquals(1, server.votes.size());
	}

	@Test
	public void commentOnAQuestionRemovedMeanwhile() throws Exception {
		MainActivity main = aliceOpens(R.id.cmtcnt);
		// Deleted over HTTP while the comments screen stays open, so the app learns of it only on
		// its next request.
		deleteQuestion("bob@example.com", server.questions.get(0).id);
		type(main, "Still there?");
		screen(main).findViewById(R.id.button1).performClick();
		settleTap();
		assertEquals(main.getString(R.string.unabletopostcomment), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		((ViewPager) screen(main).findViewById(R.id.pager)).setCurrentItem(1);
		settleTap();
		assertTrue(alerted(main.getString(R.string.removedquestion)));
		// After the removal notice, the comment box is disabled.
		assertFalse(screen(main).findViewById(R.id.edittext_Comment).isEnabled());
		assertTrue(server.comments.isEmpty());
	}

	@Test
	public void resultsShowPercentagesVotersAndOpenAVotersProfile() throws Exception {
		// Three votes on the first look and one on the second: 3 of 4 is 75%, 1 of 4 is 25%, 4
		// votes in all.
		for (String voter : new String[] { "carol", "dave", "erin" }) {
			server.createUser(voter + "@example.com", "secret", voter);
			callServer("POST", voter + "@example.com", "api/looks/" + look(0) + "/votes.json");
		}
		server.createUser("frank@example.com", "secret", "frank");
		callServer("POST", "frank@example.com", "api/looks/" + look(1) + "/votes.json");
		MainActivity main = aliceOpens(R.id.okycnt);
		List<String> shown = texts(screen(main));
		assertTrue(shown.toString(), shown.contains("75%") && shown.contains("25%") && shown.contains("4 votes"));

		ListView rows = (ListView) screen(main).findViewById(R.id.listView_Question);
		View first = rows.getChildAt(0);
		// Voter names stay hidden until the row is expanded.
		assertFalse(texts(first).toString().contains("erin"));
		first.findViewById(R.id.imageButton_Expand).performClick();
		assertTrue(texts(first).toString().contains("erin"));
		View reused = rows.getAdapter().getView(0, rows.getChildAt(1), rows); // the one-voter row's view, scrolled back to the first
		ImageView expand = (ImageView) reused.findViewById(R.id.imageButton_Expand);
		// The reused view must show the expanded first row's state: a visible expand button with
		// the up drawable.
		assertEquals(View.VISIBLE, expand.getVisibility());
		assertEquals(R.drawable.up, shadowOf(expand.getDrawable()).getCreatedFromResId());

		((ViewGroup) ((ViewGroup) first.findViewById(R.id.listview_voterList)).getChildAt(0)).getChildAt(0).performClick();
		settleTap();
		assertTrue(texts(screen(main)).toString(), texts(screen(main)).contains("carol"));
	}

	/** Taps a results row: the viewer opens on its look; returns that page (added first, so pushed last). */
	private static View viewer(MainActivity main, int row) {
		((ListView) screen(main).findViewById(R.id.listView_Question)).getChildAt(row).performClick();
		settleTap();
		ViewPager viewer = (ViewPager) screen(main).findViewById(R.id.imageview111);
		return viewer.getChildAt(viewer.getChildCount() - 1);
	}

	@Test
	public void voteFromTheResultsViewer() throws Exception {
		MainActivity main = aliceOpens(R.id.okycnt);
		// Votes on look 1 from its page in the viewer.
		viewer(main, 1).findViewById(R.id.chekOkayImage).performClick();
		settleTap();
		assertEquals(look(1), server.votes.get(0).lookId);
		// The like count of the second look in the wall cache goes to 1.
		assertEquals(1, okayWallStaticList.wallData.get(0).wallPost_Images_Data.get(1).qst_Wall_Image_LikeCount);
		List<String> shown = texts(screen(main));
		assertTrue(shown.toString(), shown.contains("1 Vote") && shown.contains("100%"));
		assertEquals(1, ((ViewPager) screen(main).findViewById(R.id.imageview111)).getCurrentItem()); // still on the voted look
	}

	@Test
	public void voteFromTheResultsViewerRefusedByTheServer() throws Exception {
		MainActivity main = aliceOpens(R.id.okycnt);
		View page = viewer(main, 1);
		// The user first votes on look 0 over HTTP, and the server then refuses the vote tapped
		// below.
		callServer("POST", "alice@example.com", "api/looks/" + look(0) + "/votes.json");
		page.findViewById(R.id.chekOkayImage).performClick();
		settleTap();
		assertEquals("Unable to vote", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.votes.size());
		// A refused vote leaves both the like count and isLiked unchanged in the cache.
		assertEquals(0, okayWallStaticList.wallData.get(0).wallPost_Images_Data.get(1).qst_Wall_Image_LikeCount);
		assertEquals(0, okayWallStaticList.wallData.get(0).wallPost_Images_Data.get(1).isLiked);
	}
}
