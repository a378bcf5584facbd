/*
 * These tests make users, follows and advisor links on the server directly through callServer,
 * then sign one user in and drive the follower and advisor lists. They get there from the side
 * menu, and use the two-tab switch at the top and the search field. Assertions compare the rows'
 * texts and the count label, which follows the filter. They also check the follows and advisor
 * links left on the server, including a removal the other user had already undone.
 */
package com.syvono.okay;

import static com.syvono.okay.ProfileTest.text;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.syvono.okay.mainscreen.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Followers and followings, masters and students: the lists, their filter and their Remove buttons. */
public class NetworkTest extends AppTestBase {

	static int user(String pseudo) {
		// Returns the new user's id; every user made here shares one password and has an email
		// built from the pseudo.
		return server.createUser(pseudo + "@example.com", "secret", pseudo);
	}

	/** student asks advisor, who accepts: both on their phones. */
	static void advise(String advisor, String student) throws Exception {
		callServer("POST", student + "@example.com", "api/user/advice_request/" + server.userByEmail(advisor + "@example.com").id + ".json");
		// The request id is taken as the last one the server holds, so no other request may be
		// made between the two calls.
		int request = server.adviceRequests.get(server.adviceRequests.size() - 1).id;
		callServer("PUT", advisor + "@example.com", "api/user/advice_request/" + request + "/accept.json");
	}

	static ListView list(MainActivity main) {
		return (ListView) screen(main).findViewById(R.id.listView1);
	}

	/** Taps Remove on the row showing that name, and confirms. */
	static void remove(ListView list, String name) {
		// Only rows laid out right now are searched, so the row must be scrolled into view first;
		// otherwise the error lists what is shown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				list.getChildAt(i).findViewById(R.id.button_Remove).performClick();
				confirm();
				return;
			}
		}
		throw new AssertionError(name + " not shown in " + texts(list));
	}

	static void tab(MainActivity main, int index) {
		((ViewGroup) screen(main).findViewById(R.id.segmentFollow)).getChildAt(index).performClick();
		settle();
	}

	static void filter(MainActivity main, String text) {
		((EditText) screen(main).findViewById(R.id.editText_search)).setText(text);
		settle();
	}

	@Test
	public void myFollowersAndFollowingsFilterAndRemove() throws Exception {
		int alice = user("alice");
		int carol = user("carol");
		user("dave");
		user("bob");
		follow("carol@example.com", alice);
		follow("dave@example.com", alice);
		follow("alice@example.com", user("erin"));
		follow("alice@example.com", user("frank"));
		follow("bob@example.com", carol);
		MainActivity main = loginByEmail("alice@example.com", "secret");
		tap(MainActivity.menu.findViewById(R.id.TextView02));
		assertEquals("2 Followers", text(screen(main), R.id.textView_FollowerCount));
		assertEquals("2", text(MainActivity.menu, R.id.textView_myFollowersCount));
		// The filter narrows the rows and the count label alike: 2 followers become 1.
		filter(main, "car");
		assertEquals("[carol, Remove]", texts(list(main)).toString());
		assertEquals("1 Followers", text(screen(main), R.id.textView_FollowerCount));
		filter(main, "");
		remove(list(main), "dave");
		assertEquals("[carol, Remove]", texts(list(main)).toString());
		tab(main, 1);
		assertEquals("2 Followings", text(screen(main), R.id.textView_FollowerCount));
		// The followed user undoes the link first, so the app's Remove is refused with a toast.
		// After the other removal the list is empty, so the refused row is gone too.
		callServer("DELETE", "erin@example.com", "api/user/unfollowing/" + alice + ".json");
		remove(list(main), "erin");
		assertEquals(main.getString(R.string.somethingwentwrong), ShadowToast.getTextOfLatestToast());
		remove(list(main), "frank");
		assertEquals("[]", texts(list(main)).toString());
		// Left on the server are one follow of the signed-in user and the follow between the two
		// others.
		assertEquals(2, server.follows.size());
		assertEquals(alice, server.follows.get(0).followedId);
		assertEquals(carol, server.follows.get(1).followedId);
		tap(MainActivity.menu.findViewById(R.id.textView_myFollowersCount));
		assertEquals("1 Followers", text(screen(main), R.id.textView_FollowerCount));
		// a row opens that follower's profile; another user's followers have no Remove
		tap(list(main).getChildAt(0));
		tap(screen(main).findViewById(R.id.textView_FollowerCount));
		assertEquals("[bob]", texts(list(main)).toString());
		tap(list(main).getChildAt(0));
		assertEquals("bob", text(screen(main), R.id.textview_name));
	}

	@Test
	public void myMastersAndStudentsPageFilterAndRemove() throws Exception {
		// One master and twelve students, studenta to studentl, so the students tab pages: 10
		// rows, then 12 once row 9 is selected.
		user("alice");
		user("bob");
		advise("bob", "alice");
		for (int i = 0; i < 12; i++) {
			user("student" + (char) ('a' + i));
			advise("alice", "student" + (char) ('a' + i));
		}
		MainActivity main = loginByEmail("alice@example.com", "secret");
		tap(MainActivity.menu.findViewById(R.id.textView2));
		assertEquals("1 Masters", text(screen(main), R.id.textView_FollowerCount));
		assertEquals("[bob, Remove]", texts(list(main)).toString());
		filter(main, "zz");
		assertEquals(0, list(main).getAdapter().getCount());
		filter(main, "");
		tab(main, 1);
		assertEquals(10, list(main).getAdapter().getCount());
		list(main).setSelection(9);
		waitFor(() -> list(main).getAdapter().getCount() == 12);
		assertEquals("12 Students", text(screen(main), R.id.textView_FollowerCount));
		// Removing the first student reloads from page 1: 10 rows, then 11 after scrolling.
		remove(list(main), texts(list(main).getChildAt(0)).get(0)); // the reloaded list pages too
		list(main).setSelection(9);
		waitFor(() -> list(main).getAdapter().getCount() == 11);
		filter(main, "studentk");
		assertEquals(1, list(main).getAdapter().getCount());
		filter(main, "");
		// Selecting row 10 brings studentk's row into view, since remove only sees laid-out rows.
		list(main).setSelection(10);
		settle();
		remove(list(main), "studentk");
		// The 13 links at the start, minus the two removed students, leave 11; removing the master
		// leaves 10 and the count reads 0 Masters.
		assertEquals(11, server.advisors.size());
		assertEquals(10, list(main).getAdapter().getCount());
		tap(MainActivity.menu.findViewById(R.id.textView_myMasterCounts));
		remove(list(main), "bob");
		assertEquals(10, server.advisors.size());
		assertEquals("0 Masters", text(screen(main), R.id.textView_FollowerCount));
	}
}
