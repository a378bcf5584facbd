/*
 * Robolectric tests for the question-creation and my-questions screens of MainActivity. Each test
 * drives the screens as a user would and then reads the shared server object's stored questions,
 * tags, brands, looks and files to check what was sent. The helpers stand in for the user and for
 * other apps: they set the location fix, answer the camera, gallery and crop activities, tap
 * through list dialogs and fill chip fields. Most taps are followed by settleTap, so replies and
 * layout are done before the next assertion.
 */
package com.syvono.okay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.syvono.okay.mainscreen.MainActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Model.Question;

public class CreateQuestionTest extends AppTestBase {

	/** settle() after a tap, then lets the screen lay out what changed. */
	static void settleTap() {
		settle();
		// Moving the main looper's clock on by 100 ms runs work posted with a delay; the second
		// settle() then handles anything that work queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	/** The HTTP status the server gives that user for that question. */
	static int statusOf(String email, int questionId) throws Exception {
		// The server is asked as that user directly, outside the app; the delete test expects 404
		// here for a question that is gone.
		return callServer("GET", email, "api/userquestions/" + questionId + ".json").getStatusLine().getStatusCode();
	}

	/** Its author deletes that question from another phone. */
	static void deleteQuestion(String email, int questionId) throws Exception {
		callServer("DELETE", email, "api/userquestions/" + questionId + ".json");
	}

	/**
	 * Only the most recent alert counts, and this is null when no alert has been shown yet;
	 * String.valueOf turns a missing message into the text "null" rather than throwing.
	 */
	private static String latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Whether an alert with that title or message has been shown. */
	static boolean alerted(String text) {
		// Every dialog shown during the test is searched, not just the latest, so an alert later
		// covered by another still counts; dialogs that are not AlertDialogs are skipped.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))) {
				return true;
			}
		}
		return false;
	}

	private static void location(MainActivity main, Location where) {
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// Only GPS can be on. With a location it is enabled and reports that fix as last known;
		// with null it is disabled and has no fix, and the refusal test then expects the location
		// alert.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, where != null);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, where);
	}

	/** Taps an empty picture slot, picks Camera or Gallery, answers as that app would, and saves the crop. */
	private static void addLook(MainActivity main, int slotId, boolean camera, int color) throws Exception {
		screen(main).findViewById(slotId).performClick();
		// The slot opens a chooser whose item 0 is Camera and item 1 Gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		Intent answer = new Intent();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			// For the camera the app chooses where the photo goes, so the test writes the JPEG
			// through the content resolver to that Uri and returns an empty intent, as a camera
			// app that honours EXTRA_OUTPUT does.
			Uri target = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertEquals(InternalStorageContentProvider.CONTENT_URI, target);
			try (OutputStream out = main.getContentResolver().openOutputStream(target)) {
				out.write(jpeg(color));
			}
		} else {
			assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
			// For the gallery the picked image is a temporary file, and its file Uri is returned
			// as the result's data.
			File picked = File.createTempFile("gallery", ".jpg");
			try (FileOutputStream out = new FileOutputStream(picked)) {
				out.write(jpeg(color));
			}
			answer.setData(Uri.fromFile(picked));
		}
		// Delivering this result makes the activity ask for the crop screen; that request only
		// exists after this call, so the two steps cannot swap.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		IntentForResult cropAsked = shadowOf(main).getNextStartedActivityForResult();
		// The crop activity is really built from the app's own intent and its Save button pressed;
		// its result code and intent are then handed back as a real return would.
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropAsked.intent).setup().get();
		withText(crop.getWindow().getDecorView(), "Save").performClick();
		shadowOf(main).receiveResult(cropAsked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** A finger's tap at the centre of that view as the screen shows it. */
	private static void touch(View view) {
		int[] at = new int[2];
		// getLocationInWindow gives the view's top-left in window coordinates, so the centre point
		// is where the root view's hit-testing finds this view; unlike performClick, this goes
		// through touch handling.
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp, so the pair reads as a tap; the looper is idled
		// afterwards for the click the up event posts.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.getRootView().dispatchTouchEvent(
					MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void choose(View button, int item) {
		// The button opens a list dialog, and the item at that index is picked.
		button.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settleTap();
	}

	/** Types into a chip field and taps its add label. */
	private static void addChips(View screen, int fieldId, int addId, String text) {
		TextView field = (TextView) screen.findViewById(fieldId);
		// Focus is set both on the view and in the shadow activity, so the activity's
		// getCurrentFocus() returns the field as it would after a real tap.
		field.requestFocus();
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		field.setText(text);
		screen.findViewById(addId).performClick();
	}

	@Test
	public void createQuestionWithLooksTagsBrandsAndPrivacy() throws Exception {
		MainActivity main = loginAsNewUser("alice");
		Location paris = new Location(LocationManager.GPS_PROVIDER);
		paris.setLatitude(48.85);
		paris.setLongitude(2.35);
		// The fix is set before the create screen opens; its coordinates are what the server later
		// stores as latitude and longitude strings.
		location(main, paris);
		main.findViewById(R.id.imageButton22).performClick();
		settleTap();
		View screen = screen(main);

		// Categories are sorted: Accessories, Fashion, ...; Fashion's questions too: "Which dress suits me best?" first.
		choose(screen.findViewById(R.id.button_SlectCategory), 1);
		choose(screen.findViewById(R.id.button_choosequestion), 0);
		assertEquals("Which dress suits me best?", ((Button) screen.findViewById(R.id.button_choosequestion)).getText().toString());
		MultiAutoCompleteTextView tags = (MultiAutoCompleteTextView) screen.findViewById(R.id.autocompleteEditext);
		// The chosen category offers three tag suggestions, the first of them casual.
		assertEquals(3, tags.getAdapter().getCount());
		assertEquals("casual", tags.getAdapter().getItem(0).toString());

		// Three looks, from gallery, camera and gallery, each a different solid colour.
		addLook(main, R.id.button_ChoosePicFIrst, false, 0xFFFF0000);
		addLook(main, R.id.button_ChoosePicSecond, true, 0xFF00FF00);
		addLook(main, R.id.button_ChoosePicThird, false, 0xFF0000FF);
		// Tapping a filled slot asks to remove its picture; confirming drops the third look, so
		// only two are sent.
		screen.findViewById(R.id.button_ChoosePicThird).performClick();
		confirm();

		// A comma-separated entry gives two chips. Tapping the casual chip's parent and confirming
		// removes it, leaving one tag, as the child count shows.
		addChips(screen, R.id.autocompleteEditext, R.id.txtAdd, "casual,soirée");
		((View) withText(screen.findViewById(R.id.tagslayout), "casual").getParent()).performClick();
		confirm();
		// Brands work the same way: Zara is removed and Gucci remains.
		addChips(screen, R.id.autocompleteEditextBrands, R.id.textView1, "Zara,Gucci");
		((View) withText(screen.findViewById(R.id.brandslayout), "Zara").getParent()).performClick();
		confirm();
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.tagslayout)).getChildCount());
		// The later assertion expects the question's network to be "2" after this tap.
		screen.findViewById(R.id.button_two).performClick();

		// button4 sends the question.
		screen.findViewById(R.id.button4).performClick();
		settleTap();
		assertEquals("Question has been created", latestAlert());
		// The crops sent are gone from the app's folder; the removed third look's stays.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "OKAYAPP").list().length);

		// Network and coordinates arrive as strings. The tag is found by id, while the brand
		// lookup assumes brand ids start at 1 and follow the list's order.
		Question q = server.questions.get(0);
		assertEquals("Which dress suits me best?", q.content);
		assertEquals("2", q.network);
		assertEquals("48.85", q.latitude);
		assertEquals("2.35", q.longitude);
		assertEquals("soirée", server.tags.stream().filter(t -> t.id == q.tagIds.get(0)).findFirst().get().name);
		assertEquals(1, q.tagIds.size());
		assertEquals(1, q.brandIds.size());
		assertEquals("Gucci", server.brands.get(q.brandIds.get(0) - 1).name);
		// Two looks, since the third was removed; the stored photo begins with the two marker
		// bytes every JPEG file starts with.
		assertEquals(2, server.looks.size());
		byte[] photo = server.files.get(server.looks.get(0).photo);
		assertEquals((byte) 0xFF, photo[0]);
		assertEquals((byte) 0xD8, photo[1]);

		// The screen shown after creating lists the question with a leading space; the
		// my-questions screen opened next lists it without one, beside the Followers label.
		assertTrue(texts(screen(main)).toString(), texts(screen(main)).contains(" Which dress suits me best?"));
		main.findViewById(R.id.imageButton2).performClick();
		settleTap();
		List<String> mine = texts(screen(main));
		assertTrue(mine.toString(), mine.contains("Which dress suits me best?"));
		assertTrue(mine.contains(main.getString(R.string.Followers)));
	}

	@Test
	public void createQuestionShowsEachCheckAndTheServersRefusal() throws Exception {
		MainActivity main = loginAsNewUser("alice");
		// With no location, tapping the header button still opens the create screen but first
		// raises the location alert. alerted() is needed here because later alerts cover it.
		location(main, null);
		View header = main.findViewById(R.id.imageButton_ExtraButton);
		assertEquals(View.VISIBLE, header.getVisibility());
		header.performClick();
		settleTap();
		assertTrue(alerted(main.getString(R.string.loctit)));
		View screen = screen(main);
		View create = screen.findViewById(R.id.button4);

		// Choosing a question before a category only gives a toast; each create tap then fails on
		// the next missing piece: no look, one look, no category, no question.
		screen.findViewById(R.id.button_choosequestion).performClick();
		assertEquals(main.getString(R.string.pleaseselectcategory), ShadowToast.getTextOfLatestToast());
		create.performClick();
		assertEquals(main.getString(R.string.pleaseselectoneimage), latestAlert());
		// Looks can fill any slots: the fourth and then the first count as two.
		addLook(main, R.id.button_ChoosePicFourth, false, 0xFFFF0000);
		create.performClick();
		assertEquals(main.getString(R.string.choosemorethatone), latestAlert());
		addLook(main, R.id.button_ChoosePicFIrst, true, 0xFF00FF00);
		create.performClick();
		assertEquals(main.getString(R.string.pleaseselectcat), latestAlert());
		choose(screen.findViewById(R.id.button_SlectCategory), 1);
		create.performClick();
		assertEquals(main.getString(R.string.pleaseselectcquestion), latestAlert());
		choose(screen.findViewById(R.id.button_choosequestion), 0);

		// With its tokens cleared, the server refuses the request; the app shows its failure
		// alert, and nothing is stored.
		server.tokens.clear();
		create.performClick();
		settleTap();
		assertEquals(main.getString(R.string.somethingwentwrongwhencreateQuestion), latestAlert());
		assertTrue(server.questions.isEmpty());
	}

	private static ListView openMyQuestions(MainActivity main) {
		// The footer button opens the my-questions screen; the returned ListView stays in use
		// across later taps on its rows.
		main.findViewById(R.id.imageButton2).performClick();
		settleTap();
		return (ListView) screen(main).findViewById(R.id.listView_myQuestionList);
	}

	@Test
	public void myQuestionsListsMorePagesAndOpensResults() throws Exception {
		server.createUser("alice@example.com", "secret", "alice");
		// Twelve questions and a page of ten: the first load shows 10 rows, and selecting row 9,
		// the last, loads the other 2.
		for (int i = 0; i < 12; i++) {
			postQuestion("alice@example.com", 1, "1", 2, new String[0]);
		}
		MainActivity main = loginByEmail("alice@example.com", "secret");
		ListView list = openMyQuestions(main);
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		settleTap();
		assertEquals(12, list.getAdapter().getCount());
		main.onBackPressed(); // a second visit pages too
		list = openMyQuestions(main);
		list.setSelection(9);
		settleTap();
		assertEquals(12, list.getAdapter().getCount());
		// A finger's touch on row 0's button, then confirming, deletes one of the twelve, so
		// paging after the reload reaches 11.
		touch(list.getChildAt(0).findViewById(R.id.imageButton_gotoresult)); // a delete reloads page 1, which pages too
		confirm();
		settleTap();
		list.setSelection(9);
		settleTap();
		assertEquals(11, list.getAdapter().getCount());

		// A row's name opens that question's results, with no votes yet.
		list.getChildAt(0).findViewById(R.id.textView_MyQuestionName).performClick();
		settleTap();
		List<String> results = texts(screen(main));
		assertTrue(results.toString(), results.contains("Which outfit for tonight?") && results.contains("0 Vote"));
	}

	@Test
	public void myQuestionsWithNoneSaysSo() {
		MainActivity main = loginAsNewUser("alice");
		// A new user has no questions, and the same message fills both the empty screen's text and
		// an alert.
		openMyQuestions(main);
		String none = main.getString(R.string.youhavntcreatedanyquestionyet);
		assertEquals(none, ((TextView) screen(main).findViewById(R.id.textView1)).getText().toString());
		assertEquals(none, latestAlert());
	}

	@Test
	public void deleteMyQuestionAndTheRefusalOfOneAlreadyGone() throws Exception {
		server.createUser("alice@example.com", "secret", "alice");
		int older = postQuestion("alice@example.com", 1, "1", 2, new String[0]).getInt("id");
		int newer = postQuestion("alice@example.com", 1, "1", 2, new String[0]).getInt("id");
		MainActivity main = loginByEmail("alice@example.com", "secret");
		ListView list = openMyQuestions(main);
		// Rows come newest first: deleting row 0 is what makes the newer question return 404.
		assertEquals(2, list.getAdapter().getCount());

		touch(list.getChildAt(0).findViewById(R.id.imageButton_gotoresult));
		confirm();
		settleTap();
		assertEquals("Question  deleted", latestAlert());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(404, statusOf("alice@example.com", newer));

		server.unreachable = "api/userquestions/\\d+\\.json"; // no reply: the error is shown, the row stays
		list.getChildAt(0).findViewById(R.id.imageButton_gotoresult).performClick();
		confirm();
		settleTap();
		// Only the start of the error text is checked.
		assertTrue(latestAlert().startsWith("Sorry,Something went wrong"));
		assertEquals(1, list.getAdapter().getCount());
		server.unreachable = null;

		// Deleted meanwhile from another phone: the server refuses, and the row stays.
		deleteQuestion("alice@example.com", older);
		list.getChildAt(0).findViewById(R.id.imageButton_gotoresult).performClick();
		confirm();
		settleTap();
		assertTrue(latestAlert().startsWith("Sorry,Something went wrong"));
		assertEquals(1, list.getAdapter().getCount());
		main.onBackPressed(); // the wall, once scrolled, lists at most the other question (loaded before it went)
		settleTap();
		ListView wall = (ListView) main.findViewById(R.id.listView1);
		wall.setSelection(0);
		settleTap();
		// The wall's list has a header, so its own rows are counted through the wrapped adapter.
		assertTrue(((HeaderViewListAdapter) wall.getAdapter()).getWrappedAdapter().getCount() <= 1);
	}
}
