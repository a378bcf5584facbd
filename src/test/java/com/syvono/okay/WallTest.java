/*
 * Tests the wall and the full-screen look viewer as the logged-in user sees questions posted by
 * accounts that user follows. Other accounts act only through the server's HTTP API, through vote,
 * author and callServer, so each change reaches the app the way another phone's would. row scrolls
 * a wall row into view, and rowPage and viewerPage find the page showing a look given by its index
 * in server.looks. Every test builds its data first, then logs in, then taps. Looks are indexed in
 * the order they were posted, so each question's looks follow those of the questions before it.
 */
package com.syvono.okay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvono.okay.mainscreen.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Model.AbuseReport;

/** The wall (OkayWall) and its look viewer, with questions that other users post through the server's API. */
public class WallTest extends AppTestBase {

	// ---- other users' phones, through the server's HTTP API

	private static void vote(String email, int lookId) throws Exception {
		// The vote is sent as the given account.
		callServer("POST", email, "api/looks/" + lookId + "/votes.json");
	}

	/** A user with e-mail name@example.com who posts the given questions (looks per question), followed by alice. */
	private static int author(String name, int... questions) throws Exception {
		// Each number in questions is the number of looks of one question, and no tags are given.
		int id = server.createUser(name + "@example.com", "secret", name);
		for (int looks : questions) {
			postQuestion(name + "@example.com", 1, "2", looks, new String[0]);
		}
		// The follower account is created only when missing, so several authors in one test share
		// the same follower.
		if (server.userByEmail("alice@example.com") == null) {
			server.createUser("alice@example.com", "secret", "alice");
		}
		follow("alice@example.com", id);
		return id;
	}

	// ---- what alice sees

	/** Row `index` of the wall (0 is the newest question), scrolled into view. */
	private static View row(MainActivity main, int index) {
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// Position 0 holds the list header, so wall row index sits at position index + 1.
		list.setSelection(index + 1);
		settle();
		// getChildAt counts from the first visible position: with position 5 first visible, row 9
		// is child 9 + 1 - 5 = 5.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	/** The page of a row's pager that shows the look with the n-th id the server gave. */
	private static View rowPage(View row, int n) {
		// The page is the parent of the view tagged with the look's URL, so the pager must already
		// have built that page.
		return (View) row.findViewById(R.id.pager).findViewWithTag(lookUrl(n)).getParent();
	}

	/** The page of the full-screen viewer that shows look `look`. */
	private static View viewerPage(MainActivity main, int look) {
		ViewPager viewer = (ViewPager) main.findViewById(R.id.imageview111);
		for (int i = 0; i < viewer.getChildCount(); i++) {
			// A page's left edge, less the scroll, is its distance from the current item in page
			// widths: with item 1 current, a width of 480 and look 2 wanted, the child whose left
			// minus scrollX is 480 is returned.
			if (viewer.getChildAt(i).getLeft() - viewer.getScrollX() == (look - viewer.getCurrentItem()) * viewer.getWidth()) {
				return viewer.getChildAt(i);
			}
		}
		throw new AssertionError("no viewer page " + look);
	}

	/** The button text of the dialog that shows the server's answer. */
	private static String answer() {
		// The text of the latest alert's positive button.
		return ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
	}

	private static void chooseItem(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	private static String lookUrl(int n) {
		// The URL here matches the tags that rowPage looks pages up by.
		return server.baseUrl() + "uploads/looks/" + server.looks.get(n).id + ".jpg";
	}

	// ---- tests

	@Test
	public void wallPagesAtItsEndRefreshesFromItsHeaderAndSwipesBetweenLooks() throws Exception {
		// Eleven questions of two looks each make 22 looks and one question more than a page of
		// ten.
		author("bob", 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2);
		MainActivity main = loginByEmail("alice@example.com", "secret");
		ListView list = (ListView) main.findViewById(R.id.listView1);
		assertEquals(10 + 2, list.getAdapter().getCount()); // a page of ten, the header and the loading footer
		assertTrue(texts(row(main, 0)).containsAll(List.of("bob", " Which outfit for tonight?", "0 Okay", "0 Comments")));

		row(main, 10); // the end of the first page loads the next one, then finds no more
		// Eleven questions and the header; once no page remains, the footer is gone.
		assertEquals(11 + 1, list.getAdapter().getCount());

		// A twelfth question, whose looks sit at indexes 22 and 23, so the index 23 below is its
		// second look.
		postQuestion("bob@example.com", 1, "2", 2, new String[0]);
		server.createUser("carol@example.com", "secret", "carol");
		follow("carol@example.com", server.userByEmail("bob@example.com").id);
		vote("carol@example.com", server.looks.get(23).id);
		list.setSelection(0);
		settle();
		list.getChildAt(0).performClick(); // the list header
		settle();
		assertEquals(10 + 1, list.getAdapter().getCount()); // the footer went with the last page
		// The new question is row 0; its first look has no vote, while its second look shows the
		// other account's vote.
		View row = row(main, 0);
		assertTrue(texts(row).contains("0 Okay"));
		((ViewPager) row.findViewById(R.id.pager)).setCurrentItem(1, false);
		settle();
		assertTrue(texts(row).contains("1 Okay"));
		row(main, 9); // after a refresh, the end of the first page loads the next one
		// All twelve questions and the header, with the footer gone again.
		assertEquals(12 + 1, list.getAdapter().getCount());
		list.setSelection(0);
		settle();
		list.getChildAt(0).performClick(); // the list header
		settle();
		row(main, 9); // after a second refresh too
		// A second refresh pages the same way, so each refresh starts the paging over.
		assertEquals(12 + 1, list.getAdapter().getCount());
	}

	@Test
	public void votingFromARowCountsOnceAndShowsTheRefusals() throws Exception {
		// Three questions of two looks make looks 0 to 5: row 0, the newest, holds looks 4 and 5,
		// row 1 holds 2 and 3, and row 2 holds 0 and 1.
		int bob = author("bob", 2, 2, 2);
		MainActivity main = loginByEmail("alice@example.com", "secret");
		int alice = server.userByEmail("alice@example.com").id;

		// Look 4 is the first look of the newest question.
		rowPage(row(main, 0), 4).findViewById(R.id.checkBox1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.wanttolike), shadowOf(ask).getMessage().toString());
		confirm();
		assertEquals(alice, server.votes.get(0).userId);
		assertEquals(server.looks.get(4).id, server.votes.get(0).lookId);
		assertTrue(texts(row(main, 0)).contains("1 Okay"));

		// A second look of the same question only shows the results.
		View second = rowPage(row(main, 0), 5);
		second.findViewById(R.id.checkBox1).performClick();
		settle();
		// No new dialog came, so no second vote was asked for.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		// The second look shows its share of the question's single vote, which went to the other
		// look.
		assertTrue(texts(second).containsAll(List.of("0%", "0 Vote")));
		assertEquals(1, server.votes.size());

		// Voted from another phone meanwhile: the server refuses.
		vote("alice@example.com", server.looks.get(2).id);
		rowPage(row(main, 1), 2).findViewById(R.id.checkBox1).performClick();
		confirm();
		assertEquals("Unable to vote", ShadowToast.getTextOfLatestToast());

		// No longer following bob: his followers-only question takes no vote.
		callServer("DELETE", "alice@example.com", "api/user/unfollow/" + bob + ".json");
		// Row 2 holds looks 0 and 1, and the vote is refused because the user no longer follows
		// the author.
		rowPage(row(main, 2), 0).findViewById(R.id.checkBox1).performClick();
		confirm();
		assertEquals("You must be advisorto vote", ShadowToast.getTextOfLatestToast());
		// Only the first vote from the row and the vote sent from outside were counted.
		assertEquals(2, server.votes.size());
	}

	/** She voted on the question: her tick shows its results, and a tap hides them, though the pager has not built its last look. */
	@Test
	public void aRowsResultsOpenAndCloseWithLooksThePagerHasNotBuilt() throws Exception {
		// One question of four looks, 0 to 3, voted on before login, so its row starts as voted.
		author("bob", 4);
		vote("alice@example.com", server.looks.get(0).id);
		MainActivity main = loginByEmail("alice@example.com", "secret");
		View row = row(main, 0);
		// No view carries look 3's URL yet, so the pager has not built its page.
		assertNull(row.findViewById(R.id.pager).findViewWithTag(lookUrl(3)));
		View page = rowPage(row, 0);
		// The results panel is the parent of the percent text.
		View results = (View) page.findViewById(R.id.textView_PercentCount).getParent();
		page.findViewById(R.id.checkBox1).performClick();
		assertEquals(View.VISIBLE, results.getVisibility());
		// Tapping the panel hides it again.
		results.performClick();
		assertEquals(View.GONE, results.getVisibility());
		// Tapping the percent text itself hides the panel as well.
		page.findViewById(R.id.checkBox1).performClick();
		page.findViewById(R.id.textView_PercentCount).performClick();
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void aReusedRowShowsItsOwnQuestionsIconAndCounts() throws Exception {
		author("bob", 2);
		postQuestion("bob@example.com", 4, "2", 2, new String[0]); // another theme: another icon
		// Looks 2 and 3 belong to the second question, so the vote goes to its second look.
		vote("alice@example.com", server.looks.get(3).id);
		MainActivity main = loginByEmail("alice@example.com", "secret");
		assertReusedRowShowsItsPost((ListView) main.findViewById(R.id.listView1), 0, 1, "1 Okay");
	}

	@Test
	public void aVoteFromARowSharesOutTheQuestionsVotesRounded() throws Exception {
		// Two other followers vote for look 1, and the user's vote on look 0 makes three: look 1
		// then holds 2 of 3, about 66.7%, rounded to 67%.
		int bob = author("bob", 2);
		for (String voter : new String[] { "carol", "dave" }) {
			server.createUser(voter + "@example.com", "secret", voter);
			follow(voter + "@example.com", bob);
			vote(voter + "@example.com", server.looks.get(1).id);
		}
		MainActivity main = loginByEmail("alice@example.com", "secret");
		rowPage(row(main, 0), 0).findViewById(R.id.checkBox1).performClick();
		confirm();
		View second = rowPage(row(main, 0), 1);
		second.findViewById(R.id.checkBox1).performClick();
		settle();
		// The texts go into the failure message, showing what the page held instead.
		assertTrue(texts(second).toString(), texts(second).containsAll(List.of("67%", "2 votes")));
	}

	@Test
	public void viewerOpensOnALookVotesOnceAndClosesWithBack() throws Exception {
		// A question of three looks, 0 to 2, then one of two, 3 and 4; row 0 holds the newer one.
		author("bob", 3, 2);
		vote("alice@example.com", server.looks.get(0).id); // from her other phone, before
		// Look 4 is the second look of row 0, so the viewer shows it as item 1.
		int look = server.looks.get(4).id;
		MainActivity main = loginByEmail("alice@example.com", "secret");
		ViewPager viewer = (ViewPager) main.findViewById(R.id.imageview111);

		rowPage(row(main, 0), 4).findViewById(R.id.imageView1).performClick();
		settle();
		viewerPage(main, 1).findViewById(R.id.chekOkayImage).performClick();
		assertEquals(main.getString(R.string.wanttolike), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// Index 1, since index 0 is the vote cast before login.
		assertEquals(look, server.votes.get(1).lookId);
		assertEquals(1, viewer.getCurrentItem()); // still on the voted look
		assertTrue(texts(viewerPage(main, 1)).contains("1 Okay"));
		main.onBackPressed(); // closes the viewer, not the screen
		settle();
		assertEquals(View.GONE, viewer.getVisibility());
		assertFalse(main.isFinishing());
		// Back on the wall, the row's second page shows the vote given in the viewer.
		View row = row(main, 0);
		((ViewPager) row.findViewById(R.id.pager)).setCurrentItem(1, false);
		settle();
		assertTrue(texts(row).contains("1 Okay"));

		// The question she voted on: its last look asks nothing.
		rowPage(row(main, 1), 2).findViewById(R.id.imageView1).performClick();
		settle();
		// Row 1 is the older question, already voted on; its look 2 is its third page, so the
		// viewer opens at item 2.
		assertEquals(View.VISIBLE, viewer.getVisibility());
		assertEquals(2, viewer.getCurrentItem());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		viewerPage(main, 2).findViewById(R.id.chekOkayImage).performClick();
		settle();
		// No new dialog, so the viewer asks for no vote on a question already voted on.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sharingALookFromItsRowOrTheViewerOffersItToTheChooser() throws Exception {
		author("bob", 2);
		MainActivity main = loginByEmail("alice@example.com", "secret");
		View row = row(main, 0);
		((ViewPager) row.findViewById(R.id.pager)).setCurrentItem(1, false);
		ImageView picture = (ImageView) rowPage(row, 1).findViewById(R.id.imageView1);
		// The share is tapped only once the row's picture has loaded.
		waitFor(() -> picture.getDrawable() != null);

		// The row's own share button offers its current look, the second page.
		row.findViewById(R.id.imageButton1SH).performClick();
		assertShared(main, lookUrl(1));

		// Tapping the picture opens the viewer on the same look.
		picture.performClick();
		settle();
		ImageView full = (ImageView) viewerPage(main, 1).findViewById(R.id.image);
		waitFor(() -> full.getDrawable() != null);
		settle();
		viewerPage(main, 1).findViewById(R.id.imageButton1_share).performClick();
		assertShared(main, lookUrl(1));
	}

	private static void assertShared(MainActivity main, String url) throws Exception {
		// The share must reach a chooser that wraps a send intent.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
		// The picture travels as a content uri that the receiving app is granted read access to.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading its first byte proves the stream opens and is not empty.
		assertTrue(main.getContentResolver().openInputStream(stream).read() != -1);
	}

	@Test
	public void aRowsReportDialogReportsTheQuestionOrBlocksItsAuthor() throws Exception {
		// The second author posts later, so that question is row 0 and index 1 in
		// server.questions.
		int bob = author("bob", 1);
		author("carol", 1);
		int carolsQuestion = server.questions.get(1).id;
		MainActivity main = loginByEmail("alice@example.com", "secret");
		int alice = server.userByEmail("alice@example.com").id;

		// Item 0 of the report dialog, then item 0 of the next list, reports the question with the
		// thisquestionspam text.
		row(main, 0).findViewById(R.id.btn_reprot).performClick();
		chooseItem(0);
		chooseItem(0);
		AbuseReport r = server.abuseReports.get(0);
		assertEquals(main.getString(R.string.thisquestionspam), r.content);
		assertEquals("Userquestion", r.reportableType);
		assertEquals(String.valueOf(carolsQuestion), r.reportableId);
		// The server's answer shows as the text of the alert's button.
		assertEquals(main.getString(R.string.reportesucess), answer());

		// carol leaves the service meanwhile: blocking her fails.
		callServer("PUT", "carol@example.com", "api/user/desactive_account.json");
		// Item 1 of the report dialog blocks the question's author, which fails once that account
		// is deactivated.
		row(main, 0).findViewById(R.id.btn_reprot).performClick();
		chooseItem(1);
		assertEquals(main.getString(R.string.somethingwentwrong), ShadowToast.getTextOfLatestToast());
		assertTrue(server.blacklists.isEmpty());

		// Row 1 holds the first author's question, and blocking that author adds one blacklist
		// record.
		row(main, 1).findViewById(R.id.btn_reprot).performClick();
		chooseItem(1);
		assertEquals(alice, server.blacklists.get(0).userId);
		assertEquals(bob, server.blacklists.get(0).blockedId);
		assertEquals(main.getString(R.string.blocksucess), answer());
		// With one author gone and the other blocked, the wall shows the nodatayet text and no
		// trace of the blocked author.
		List<String> wall = texts(main.getWindow().getDecorView());
		assertTrue(wall.contains(main.getString(R.string.nodatayet)));
		assertFalse(wall.contains("bob"));
	}

	@Test
	public void theViewerReportsAPhotoButNotOnMyOwnLooks() throws Exception {
		author("bob", 1);
		int bobsLook = server.looks.get(0).id;
		// The user's own question is the newest, so it is row 0.
		postQuestion("alice@example.com", 1, "2", 1, new String[0]);
		MainActivity main = loginByEmail("alice@example.com", "secret");
		ViewPager viewer = (ViewPager) main.findViewById(R.id.imageview111);

		View mine = row(main, 0);
		// A row of the user's own question hides its report button.
		assertEquals(View.GONE, mine.findViewById(R.id.btn_reprot).getVisibility());
		// The user's question comes after the author's single look, so its only look is index 1
		// and opens as viewer page 0.
		rowPage(mine, 1).findViewById(R.id.imageView1).performClick();
		settle();
		assertEquals(View.GONE, viewerPage(main, 0).findViewById(R.id.imageview_report).getVisibility());
		main.onBackPressed();
		settle();

		// Row 1 is the author's question with look 0.
		rowPage(row(main, 1), 0).findViewById(R.id.imageView1).performClick();
		settle();
		viewerPage(main, 0).findViewById(R.id.imageview_report).performClick();
		// Item 0 of the viewer's report dialog, then item 1 of the next list, reports the photo
		// with the thisphotooffensicve text.
		chooseItem(0);
		chooseItem(1);
		AbuseReport r = server.abuseReports.get(0);
		assertEquals(main.getString(R.string.thisphotooffensicve), r.content);
		assertEquals("Look", r.reportableType);
		assertEquals(String.valueOf(bobsLook), r.reportableId);
		// Reporting leaves the viewer open.
		assertEquals(View.VISIBLE, viewer.getVisibility());
	}
}
