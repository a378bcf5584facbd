/*
 * Every openFile call opens the same file, the temporary photo in the app's files directory,
 * whatever the URI, with the mode the caller asks for. This lets the camera app write the shot and
 * CreateQuestion read it. getType always answers image/jpeg, and the query, insert, delete and
 * update methods do nothing.
 */
package com.syvono.okay;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.syvono.okay.crateQuestion.CreateQuestion;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera app write its photo into this app's files directory when external storage is
 * not mounted. CONTENT_URI stands for the temporary photo file that CreateQuestion reads back
 * (CreateQuestion.TEMP_PHOTO_FILE_NAME); the authority is the one the manifest declares.
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.syvono.okay.internalstorage/");

	@Override
	public boolean onCreate() {
		// Returning true reports a successful start; there is nothing to set up.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The URI path is not used. parseMode turns "w" into write with create and truncate, so a
		// new shot replaces the last one.
		File file = new File(getContext().getFilesDir(), CreateQuestion.TEMP_PHOTO_FILE_NAME);
		// Opening for reading before any photo was written throws FileNotFoundException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
