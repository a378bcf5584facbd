/*
 * Everything from reading the bitmap to starting the chooser shares one catch that only prints the
 * message, so the caller is never told whether the chooser opened.
 */
package com.syvono.okay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares a picture through the system share chooser. Creating one does the work: the picture
 * shown in imageView (already loaded) is written as a JPEG to the app's cache and sent as
 * image/* through a content URI that the receiver may read, together with its URL as text.
 */
public class ShareClass {

	public ShareClass(Activity activity, ImageView imageView, String imageUrl) {
		try {
			// A drawable that is not a BitmapDrawable fails the cast, and a view with no drawable
			// makes getBitmap throw on null; both end in the catch.
			Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
			// The fixed name means each share overwrites the file written by the previous one.
			File file = new File(activity.getCacheDir(), "share_image.jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();

			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			// The authority must match a FileProvider the app declares, with the cache directory
			// among its paths, or getUriForFile throws and nothing is shared.
			share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.syvono.okay.fileprovider", file));
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.putExtra(Intent.EXTRA_TEXT, imageUrl);
			activity.startActivity(Intent.createChooser(share, "Share image"));
		} catch (Exception e) {
			System.out.println("Share image failed " + e.getMessage());
		}
	}
}
