/*
 * Drives the app's user, tag and brand search against the server replacement, through helpers that
 * tap views and then wait for answers that arrive in the background. shows polls the texts of the
 * screen on top and is the point of sync that tapRow, menuSearch and openViewerOf pass through
 * before they touch a row. rowOf, filter and scrollToEnd all work on the screen's listView1. Each
 * test first seeds the server through postQuestion and callServer, then logs in, then walks from
 * the side menu or a look's viewer to a tag, brand or user list and the wall it opens.
 */
package com.syvono.okay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.syvono.okay.mainscreen.MainActivity;
import com.syvono.okay.properties.okayWallStaticList;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tags, brands and search. */
public class SearchTest extends AppTestBase {

	/** Waits until the screen on top shows these texts (web calls answer in the background); returns its texts. */
	static List<String> shows(MainActivity main, String... wanted) {
		try {
			// List.of turns the wanted texts into one list, so containsAll needs all of them, in
			// any order.
			waitFor(() -> texts(screen(main)).containsAll(List.of(wanted)));
		} catch (AssertionError e) {
			// When the wait gives up with an AssertionError, the failure is thrown again carrying
			// the screen's current texts, so the message shows what was there instead.
			throw new AssertionError(texts(screen(main)) + " lacks " + List.of(wanted));
		}
		// The texts are read again after the wait, so the caller gets them as they stand once the
		// condition held.
		return texts(screen(main));
	}

	/** The row of the screen's list that shows this text. */
	static View rowOf(View screen, String text) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// Only the children the list has laid out are searched, not its whole adapter, so the
		// wanted row must already be in view.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** Taps the row of the list on top that shows this text. */
	static void tapRow(MainActivity main, String text) {
		// Waiting through shows first makes sure the row has come from the server before rowOf
		// looks for it; without it, rowOf could fail on a list that is still filling.
		shows(main, text);
		rowOf(screen(main), text).performClick();
		settle();
	}

	/** Scrolls the screen's list to its end, waits for the next page that this brings, then scrolls to its end. */
	static void scrollToEnd(View screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The count is taken before scrolling so that the wait below can tell when the next page
		// has been appended; if no page comes, the wait fails.
		int before = list.getCount();
		// Selecting the last position, before - 1, is what asks the list for its next page.
		list.setSelection(before - 1);
		waitFor(() -> list.getCount() > before);
		// The list is scrolled again to its new end, so rows of the page just loaded are laid out.
		list.setSelection(list.getCount() - 1);
		settle();
	}

	/** Types in the screen's filter box; returns the rows' texts. */
	static List<String> filter(View screen, String text) {
		((EditText) screen.findViewById(R.id.editText_search)).setText(text);
		// settle lets the filter apply before the rows are read.
		settle();
		return texts(screen.findViewById(R.id.listView1));
	}

	/** Opens the side menu; in its search row types the text, picks the kind (its segment button), taps the row. */
	static List<String> menuSearch(MainActivity main, int kind, String text, String wanted) {
		main.findViewById(R.id.button_Menu).performClick();
		settle();
		// Child 1 of the menu list is the search row; it is read only after settle, once the menu
		// has laid out.
		View row = MainActivity.MenuList.getChildAt(1);
		((EditText) row.findViewById(R.id.txtSearch)).setText(text);
		// kind is the view id of one of the row's segment buttons: the tests pass button_tab1 for
		// users, button_tab2 for tags and button_tab3 for brands, going by the results they
		// expect.
		row.findViewById(kind).performClick();
		// The row is tapped only after the text and the kind are set, so the search runs with
		// both.
		row.performClick();
		settle();
		return shows(main, wanted);
	}

	/** Taps the look of the row showing this question on the (searched) wall on top; returns the viewer's page. */
	static View openViewerOf(MainActivity main, String question) {
		// A question's text shows on the wall rows with a leading space, so the space is part of
		// what is matched.
		shows(main, " " + question);
		rowOf(screen(main), " " + question).findViewById(R.id.imageView1).performClick();
		settle();
		// Child 0 of the viewer's pager is taken as the page the tap opened.
		return ((ViewGroup) screen(main).findViewById(R.id.imageview111)).getChildAt(0);
	}

	@Test
	public void menuSearchListsTheUsersTagsOrBrandsThatMatchTheTypedText() throws Exception {
		server.createUser("bob@example.com", "secret", "bob");
		postQuestion("bob@example.com", 1, "1", 1, new String[] { "red car", "blue" }, "Acme Shoes", "Zed");
		MainActivity main = loginAsNewUser("alice");

		// Searching users for "bo" lists the author but not the logged-in user.
		assertFalse(menuSearch(main, R.id.button_tab1, "bo", "bob").contains("alice"));
		assertTrue(menuSearch(main, R.id.button_tab2, "red car", "red car").contains("1 Tags"));
		// The lower-case "acme shoes" still finds "Acme Shoes", so the brand search ignores case;
		// the other brand of the same question is left out.
		assertFalse(menuSearch(main, R.id.button_tab3, "acme shoes", "Acme Shoes").contains("Zed"));

		// A search with no match shows the kind's own not-found string, which shows waits for as
		// it would for a row.
		menuSearch(main, R.id.button_tab1, "nobody", main.getString(R.string.nouserFound));
		menuSearch(main, R.id.button_tab2, "green", main.getString(R.string.notagFound));
		menuSearch(main, R.id.button_tab3, "nike", main.getString(R.string.nobrandFound));
	}

	@Test
	public void aLooksTagsAndBrandsOpenTheQuestionsWithThemAndOneVotesThere() throws Exception {
		int bob = server.createUser("bob@example.com", "secret", "bob");
		postQuestion("bob@example.com", 2, "1", 1, new String[] { "blue" });
		// Only this second question carries tags and brands, so the first question's text missing
		// from a searched wall proves that the search narrowed it.
		postQuestion("bob@example.com", 1, "1", 1, new String[] { "red car", "blue" }, "Acme Shoes", "Zed");
		server.createUser("alice@example.com", "secret", "alice");
		callServer("POST", "alice@example.com", "api/user/follow/" + bob + ".json");
		MainActivity main = loginByEmail("alice@example.com", "secret");

		// On the wall, the look of the newest question, then the viewer's brand and tag icons: all of them, whole after a filter.
		for (int i = 0; i < 2; i++) {
			openViewerOf(main, "Which outfit for tonight?").findViewById(R.id.imageview_brand).performClick();
			settle();
			assertEquals(List.of("Acme Shoes", "Zed"), texts(screen(main).findViewById(R.id.listView1)));
			// Filtering for "xyz" empties the list, and on the next pass a freshly opened list
			// must again hold both brands.
			assertEquals(List.of(), filter(screen(main), "xyz"));
			main.onBackPressed();
			settle();
		}
		openViewerOf(main, "Which outfit for tonight?").findViewById(R.id.imageview_tag).performClick();
		settle();
		View tags = screen(main);
		// Tags are listed in the order they were posted, not sorted.
		assertEquals(List.of("red car", "blue"), texts(tags.findViewById(R.id.listView1)));
		assertEquals(List.of(), filter(tags, "xyz"));
		main.onBackPressed();
		settle();
		openViewerOf(main, "Which outfit for tonight?").findViewById(R.id.imageview_tag).performClick();
		settle();
		// Filtering for "car" keeps only "red car" and drops "blue".
		assertEquals(List.of("red car"), filter(screen(main), "car"));
		tapRow(main, "red car");
		// The wall opened from the tag must show the tagged question and not the other one.
		assertFalse(shows(main, " Which outfit for tonight?").contains(" Which dress suits me best?"));

		// Voting from the searched row: its check box, then the dialog's Okay.
		screen(main).findViewById(R.id.checkBox1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The vote reaches the server in the background, so the test waits for the vote record
		// itself rather than for the screen.
		waitFor(() -> server.votes.size() == 1);
		assertEquals(server.userByEmail("alice@example.com").id, server.votes.get(0).userId);

		// The brand icon of that look in the searched wall's viewer, filtered, then tapped.
		openViewerOf(main, "Which outfit for tonight?").findViewById(R.id.imageview_brand).performClick();
		settle();
		assertEquals(List.of("Acme Shoes"), filter(screen(main), "acme"));
		tapRow(main, "Acme Shoes");
		// The brand's wall narrows the same way the tag's wall did.
		assertFalse(shows(main, " Which outfit for tonight?").contains(" Which dress suits me best?"));
	}

	@Test
	public void aReusedRowOfATagsQuestionsShowsItsOwnIconAndCounts() throws Exception {
		server.createUser("bob@example.com", "secret", "bob");
		postQuestion("bob@example.com", 1, "1", 2, new String[] { "blue" });
		postQuestion("bob@example.com", 4, "1", 2, new String[] { "blue" }); // another theme: another icon
		MainActivity main = loginAsNewUser("alice");
		// Each question was posted with two looks, and the server lists looks in the order they
		// were posted, so index 3 is the second look of the second question; the vote is cast
		// after login, and the searched list fetches it when it opens.
		callServer("POST", "alice@example.com", "api/looks/" + server.looks.get(3).id + "/votes.json");
		menuSearch(main, R.id.button_tab2, "blue", "blue");
		tapRow(main, "blue");
		shows(main, " Which shoes go with this outfit?");
		// The rows are checked for reuse only once the search has loaded the tagged questions.
		assertReusedRowShowsItsPost((ListView) screen(main).findViewById(R.id.listView1), 0, 1, "1 Okay");
	}

	@Test
	public void aVoteOnTheSearchedWallSharesOutTheQuestionsVotesRounded() throws Exception {
		server.createUser("bob@example.com", "secret", "bob");
		postQuestion("bob@example.com", 1, "1", 2, new String[] { "blue" });
		// Two other accounts vote for the question's second look, index 1; after the user's vote
		// on the first look there are three votes, so one look holds 1 of 3, rounded to 33%, and
		// the other 2 of 3, rounded to 67%.
		for (String voter : new String[] { "carol", "dave" }) {
			server.createUser(voter + "@example.com", "secret", voter);
			callServer("POST", voter + "@example.com", "api/looks/" + server.looks.get(1).id + "/votes.json");
		}
		MainActivity main = loginAsNewUser("alice");
		menuSearch(main, R.id.button_tab2, "blue", "blue");
		tapRow(main, "blue");
		shows(main, " Which outfit for tonight?");
		screen(main).findViewById(R.id.checkBox1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		screen(main).findViewById(R.id.checkBox1).performClick(); // a voted question's box shows the shares
		shows(main, "33%", "67%");
	}

	@Test
	public void eachSearchOfATagPagesToItsEnd() throws Exception {
		server.createUser("bob@example.com", "secret", "bob");
		// Ten questions share the one tag, so a search of it fills the list with ten rows.
		for (int i = 0; i < 10; i++) {
			postQuestion("bob@example.com", 1, "1", 1, new String[] { "red" });
		}
		MainActivity main = loginAsNewUser("alice");
		for (int rows = 10; rows >= 9; rows--) { // the second search finds one question fewer
			menuSearch(main, R.id.button_tab2, "red", "red");
			tapRow(main, "red");
			ListView list = (ListView) screen(main).findViewById(R.id.listView1);
			// The loop variable is copied into a local that does not change, so the lambdas below
			// can read it.
			int all = rows;
			waitFor(() -> list.getCount() == all + 1); // and the loading footer
			// Rows take positions 0 to all - 1, so position all is the footer, and selecting it
			// asks for the next page.
			list.setSelection(all);
			waitFor(() -> list.getFooterViewsCount() == 0); // the next page is empty: the footer goes
			main.onBackPressed();
			settle();
			// Deleting one question through the server leaves the next search of the tag with one
			// question fewer.
			callServer("DELETE", "bob@example.com", "api/userquestions/" + server.questions.get(0).id + ".json");
		}
	}

	@Test
	public void aUsersTagsAndBrandsFromTheirProfileFilterAndPage() throws Exception {
		server.createUser("bob@example.com", "secret", "bob");
		for (int i = 0; i < 10; i++) {
			// Each question has its own tag t0 to t9 and its own brand b0 to b9.
			postQuestion("bob@example.com", 1, "1", 1, new String[] { "t" + i }, "b" + i);
		}
		MainActivity main = loginAsNewUser("alice");
		menuSearch(main, R.id.button_tab1, "bob", "bob");
		tapRow(main, "bob");
		// showBrands on the searched user's profile opens that user's brands.
		tap(main, R.id.showBrands);
		((ListView) screen(main).findViewById(R.id.listView1)).setSelection(9); // the end of his ten brands
		settle();
		main.onBackPressed();
		settle();
		// Two more questions come in while the profile is still open, so a later visit has more
		// brands than its first page shows.
		for (int i = 10; i < 12; i++) {
			postQuestion("bob@example.com", 1, "1", 1, new String[] { "t" + i }, "b" + i);
		}

		tap(main, R.id.showBrands); // a second visit pages on
		// The count still reads 10 until scrolling brings the next page.
		shows(main, "10 Brands");
		View brands = screen(main);
		// lastPostion is read before scrolling, so the check after it proves that paging the brand
		// list leaves the value unchanged.
		int wallPosition = okayWallStaticList.lastPostion;
		// Scrolling to the end loads the next page, whose rows join the list.
		scrollToEnd(brands);
		shows(main, "12 Brands", "b11");
		assertEquals(wallPosition, okayWallStaticList.lastPostion);
		// The filter keeps every brand containing "b1": b1, b10 and b11, and the count line then
		// drops to 3.
		assertEquals(List.of("b1", "b10", "b11"), filter(brands, "b1"));
		shows(main, "3 Brands");

		main.onBackPressed();
		settle();
		tap(main, R.id.tagebutton);
		// The tag list opened from the same profile counts all twelve tags.
		shows(main, "12 Tags");
		assertEquals(List.of("t1", "t10", "t11"), filter(screen(main), "t1"));
		shows(main, "3 Tags");
		// "x" is in no tag, so the filter leaves an empty list.
		assertEquals(List.of(), filter(screen(main), "x"));
	}
}
