/*
 * Exercises the Settings screen, reached through row 3 of the side menu: changing the avatar by
 * camera or gallery through the crop activity, changing the name, inviting by e-mail, the terms
 * and FAQ pages, the contact dialog and the blocked users list. openSettings logs in a new user
 * and opens the screen, and alertAfter is the point of sync, waiting for a new alert and returning
 * its message. For the avatar, pickAndCrop answers the app's camera or pick intent with a file
 * from picture, which the Gallery provider serves for the gallery, runs the crop activity on it
 * and feeds the crop's result back. uploaded and header then read what reached the server and the
 * menu header.
 */
package com.syvono.okay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvono.okay.mainscreen.MainActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Model.Blacklist;

/** The Settings screen (side menu row 3, Account settings) and what it opens, but AccountSettings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTestBase {

	static MainActivity openSettings(String pseudo) {
		MainActivity main = loginAsNewUser(pseudo);
		tapMenuRow(main, 3);
		return main;
	}

	/** Runs the action and returns the message of the new alert it brings. */
	static String alertAfter(Runnable action) {
		// The previous alert is kept so the wait can tell a new one by identity; an action that
		// brings no alert makes the wait fail.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		settle();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The media store of the gallery: one upright picture, the file at {@code path}. */
	public static class Gallery extends ContentProvider {
		/**
		 * The field is static because Robolectric creates the provider from its class; pickAndCrop
		 * sets it before the app runs its query.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same single row, whatever its uri or selection.
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < row.length; i++) {
				// The DATA column holds the picture's path and every other requested column holds
				// 0.
				row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? path : (Object) 0;
			}
			c.addRow(row);
			return c;
		}

		/**
		 * The provider only answers queries: it starts successfully, reports JPEG as the type, and
		 * its write methods change nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Writes a 300x200 picture of one colour, as the camera or the gallery leaves it. */
	static String picture(String path, int colour) throws Exception {
		// The parent directories are created first, since neither the camera's output path nor the
		// gallery folder under the cache directory need exist yet.
		Files.createDirectories(Paths.get(path).getParent());
		Files.write(Paths.get(path), jpeg(colour));
		return path;
	}

	/** Picks Camera (0) or Gallery (1), answers that app's intent with a picture, saves the crop; returns the alert. */
	private static String pickAndCrop(MainActivity main, int option, int colour) throws Exception {
		screen(main).findViewById(R.id.btnUploadImage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		// The next started activity is the camera or pick request that the chosen item launched.
		Intent asked = shadowOf(main).getNextStartedActivity();
		if (option == 0) {
			// For the camera, the picture is written where the app asked the camera to write it,
			// and the result carries no data.
			picture(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), colour);
			shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		} else {
			// The gallery must be asked through a pick intent.
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			Gallery.path = picture(main.getCacheDir() + "/gallery/photo.jpg", colour);
			// The answer's uri uses the "media" authority that the avatar test registers Gallery
			// under, so the app's query about it reaches Gallery.
			shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		}
		settle();
		Intent cropAsked = shadowOf(main).getNextStartedActivity();
		// The crop request the app starts next is run in a real CropImage activity built from the
		// app's own intent.
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropAsked).setup().get();
		withText(crop.getWindow().getDecorView(), "Save").performClick();
		// The crop's own result code and intent are handed back to the app, and the message of the
		// alert that follows is returned.
		return alertAfter(() -> shadowOf(main).receiveResult(cropAsked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent()));
	}

	/** The avatar the server replacement holds. */
	static Bitmap uploaded() {
		// The user record holds the key of the avatar's bytes in the server's files.
		byte[] jpeg = server.files.get(server.userByEmail("alice@example.com").avatar);
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/** The colour in the middle of the menu header's avatar. */
	static int header(MainActivity main) {
		Object d = ((ImageView) main.findViewById(R.id.imageview_userImage)).getDrawable();
		// Anything but a bitmap drawable reads as colour 0, whose channels are all 0, so the waits
		// on the header keep waiting until the uploaded picture shows there.
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void changeAvatarFromGalleryOrCameraCropsUploadsAndRefreshesTheMenuHeader() throws Exception {
		// Registers Gallery under the "media" authority of the uri pickAndCrop answers with.
		Robolectric.setupContentProvider(Gallery.class, "media");
		MainActivity main = openSettings("alice");
		screen(main).findViewById(R.id.button_changeAvatar).performClick();
		settle();

		// The gallery comes first, with a green picture.
		assertEquals(main.getString(R.string.avtarupdated), pickAndCrop(main, 1, Color.GREEN));
		Bitmap sent = uploaded();
		// A 300x200 picture comes back as 200x200, so the crop is square.
		assertEquals(200, sent.getWidth());
		assertEquals(200, sent.getHeight());
		// JPEG is lossy, so the colour is checked by a threshold on its channel rather than for
		// equality.
		assertTrue(Color.green(sent.getPixel(100, 100)) > 200);
		// The header refreshes in the background, so the test waits for it.
		waitFor(() -> Color.green(header(main)) > 200);

		// Then the camera, with a blue picture that must replace the green one on the server and
		// in the header.
		assertEquals(main.getString(R.string.avtarupdated), pickAndCrop(main, 0, Color.BLUE));
		assertTrue(Color.blue(uploaded().getPixel(100, 100)) > 200);
		waitFor(() -> Color.blue(header(main)) > 200);
	}

	@Test
	public void changeNameUpdatesTheServerAndAnEmptyNameIsRefused() {
		MainActivity main = openSettings("alice");
		// The name field and the change button are reached through button_changeAvatar as well.
		screen(main).findViewById(R.id.button_changeAvatar).performClick();
		settle();
		EditText name = (EditText) screen(main).findViewById(R.id.editText_UserName);
		// The field starts with the user's current pseudo.
		assertEquals("alice", name.getText().toString());
		View change = screen(main).findViewById(R.id.btnChangeName);

		// A name outside ASCII must reach the server unchanged.
		name.setText("Łucja");
		assertEquals(main.getString(R.string.nameupdated), alertAfter(change::performClick));
		assertEquals("Łucja", server.userByEmail("alice@example.com").pseudo);

		// An empty name brings the error alert, and the server keeps the previous name.
		name.setText("");
		assertEquals(main.getString(R.string.somthingwentwrong), alertAfter(change::performClick));
		assertEquals("Łucja", server.userByEmail("alice@example.com").pseudo);
	}

	@Test
	public void inviteFriendsByEmailAndAMalformedAddressIsRefused() {
		MainActivity main = openSettings("alice");
		screen(main).findViewById(R.id.button_InviteFriends).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button send = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// The send button stays disabled while the field is empty and becomes enabled once text is
		// typed.
		assertFalse(send.isEnabled());
		((EditText) shadowOf(dialog).getView()).setText("bob@example.com,carol@example.com");
		assertTrue(send.isEnabled());
		// The addresses are typed separated by commas, and the alert lists them one per line after
		// the emailsent string.
		assertEquals(main.getString(R.string.emailsent) + " bob@example.com\ncarol@example.com", alertAfter(send::performClick));
		// Index 1 holds the second address, so each address is stored as an invitation of its own.
		assertEquals("carol@example.com", server.invitations.get(1).email);

		screen(main).findViewById(R.id.button_InviteFriends).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(again).getView()).setText("bob at home");
		// A field with no valid address brings the failure alert.
		assertEquals(main.getString(R.string.emailsentfail), alertAfter(again.getButton(AlertDialog.BUTTON_POSITIVE)::performClick));
		// The refused send adds nothing to the two earlier invitations.
		assertEquals(2, server.invitations.size());
	}

	@Test
	public void termsOfUseFaqAndContactDetailsShowTheirPages() {
		MainActivity main = openSettings("alice");
		View overlay = screen(main).findViewById(R.id.termuselayout);
		WebView web = (WebView) screen(main).findViewById(R.id.textView1178);
		// Each pair holds a button id and the id of the string with the URL that button must load
		// in the web view.
		int[][] pages = { { R.id.button_ReadTermOfUse, R.string.url_to_load_TOU }, { R.id.button_Faqs, R.string.url_to_load_FAQ } };
		for (int[] page : pages) {
			screen(main).findViewById(page[0]).performClick();
			assertEquals(View.VISIBLE, overlay.getVisibility());
			assertEquals(main.getString(page[1]), shadowOf(web).getLastLoadedUrl());
			// imageView3 closes the overlay again, so the next page opens from a hidden state.
			screen(main).findViewById(R.id.imageView3).performClick();
			assertEquals(View.GONE, overlay.getVisibility());
		}

		// The contact dialog's text must show the contact address.
		screen(main).findViewById(R.id.button_ContactUs).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();
		String text = ((TextView) contact.findViewById(R.id.textView1)).getText().toString();
		assertTrue(text, text.contains("contact@example.com"));
		// button1 dismisses the dialog.
		contact.findViewById(R.id.button1).performClick();
		assertFalse(contact.isShowing());
	}

	@Test
	public void blockedUsersListsThemAndUnblocksOne() {
		// blockedId is set before login, and the owner and id only after it, since the owner
		// account exists only once the user is logged in.
		Blacklist b = new Blacklist();
		b.blockedId = server.createUser("bob@example.com", "secret", "bob");
		MainActivity main = openSettings("alice");
		b.id = 1;
		b.userId = server.userByEmail("alice@example.com").id;
		// The record is added straight to the server's list while the screen is open; the blocked
		// users list reads it when it opens.
		server.blacklists.add(b);

		screen(main).findViewById(R.id.button_BlockedUsers).performClick();
		settle();
		ListView list = (ListView) screen(main).findViewById(R.id.listView1);
		// The adapter is set only once the server's answer arrives.
		waitFor(() -> list.getAdapter() != null);
		// The row is built from the adapter directly, so no layout pass is needed to read it.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("bob"));

		// The row's button unblocks, and confirm accepts the question it asks.
		row.findViewById(R.id.btnBlock).performClick();
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(server.blacklists.isEmpty());
		// The emptied list shows the nouserFound string in its place.
		assertEquals(main.getString(R.string.nouserFound), ((TextView) screen(main).findViewById(R.id.textView1)).getText().toString());
	}
}
