/*
 * Turns an image file into a Bitmap and then turns it upright. decodeFile decodes a path and
 * rotates it by the angle getRotation reads from the media store, while rotateImage decodes a
 * Uri's path at full size and rotates it by that file's own EXIF tag. Both build the rotated copy
 * with Bitmap.createBitmap and a Matrix holding a single postRotate. The only state is the Context
 * that getRotation needs for its ContentResolver.
 */
package com.syvono.okay.crateQuestion;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Decodes a picked or photographed image file into an upright Bitmap. Service_CreateQuestion's
 * decodeFile and rotateImage hand on to this class.
 */
public class DecodeImages {

	/**
	 * Read only by decodeFile, which passes it to getRotation for the media store query.
	 */
	private Context context;

	public DecodeImages(Context context, Activity activity) {
		this.context = context;
	}

	/**
	 * Returns null for a null path or on any exception. Otherwise returns the decoded bitmap,
	 * turned by 90, 180 or 270 degrees when getRotation reports that angle.
	 */
	public Bitmap decodeFile(String f)
	{
		BitmapFactory.Options o;
		Bitmap bm = null;

		if (f == null)
			return null;
		try
		{

			o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
		
			int scale = 0;

			while (true)
			{
				if (width_tmp / 2 < 70 || height_tmp / 2 < 70)
					break;

				width_tmp /= 2;
				height_tmp /= 2;
				scale++;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A file that cannot be decoded gives null here, and the method then returns null
			// either way: directly when no rotation applies, or through the inner catch when a
			// rotation branch calls getWidth on it.
			bm = BitmapFactory.decodeFile(f, o2);

			int rotation = 0;

			try
			{
				// ExifInterface throws on an unreadable file; the inner catch then sets bm to
				// null, so a bitmap that did decode is dropped as well.
				ExifInterface exif = new ExifInterface(f);

				rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				Log.e("ExifInteface .........", "rotation =" + rotation);
			
				Matrix m = new Matrix();
				Uri myUri = Uri.parse(f);
				
				// The EXIF orientation read above is only logged. The value from the media store
				// replaces it and decides the rotation.
				rotation = getRotation(context, myUri);

				Log.e("orientation", "" + rotation);

				// Only the exact values 180, 90 and 270 rotate; 0 or any other value leaves the
				// try and the bitmap is returned as decoded.
				if (rotation == 180)
				{

					m.postRotate(180);

					Log.e("in orientation", "" + rotation);
					// createBitmap with filter on makes a new bitmap; for 90 and 270 the sides
					// swap, so a 400x300 source comes back 300x400.
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
					return bm;
				}
				else if (rotation == 90)
				{

					m.postRotate(90);
					Log.e("in orientation", "" + rotation);
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
					return bm;
				}
				else if (rotation == 270)
				{

					m.postRotate(270);
					Log.e("in orientation", "" + rotation);
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
					return bm;
				}

			}
			catch (Exception e)
			{
				bm = null;
			}

		}
		catch (Exception e)
		{
			bm = null;
		}
		return bm;
	}

	// Reads the orientation of the most recently added image in the media store
	private static int getRotation(Context context, Uri selectedImage)
	{

		// Stays 0 when the cursor has no rows, so decodeFile takes none of its rotation branches.
		int rotation = 0;
		ContentResolver content = context.getContentResolver();

		// Rows are sorted newest first by date_added and only the first row is read. The result is
		// 0 when the store returns no rows.
		Cursor mediaCursor = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "orientation",
				"date_added" }, null, null, "date_added desc");

		if (mediaCursor != null && mediaCursor.getCount() != 0)
		{
			while (mediaCursor.moveToNext())
			{
				// Column 0 is orientation, the first entry of the projection; date_added is there
				// only for the sort.
				rotation = mediaCursor.getInt(0);
				break;
			}
		}
		mediaCursor.close();

		System.out.println("Rotation " + rotation);

		return rotation;
	}
	
	/**
	 * Decodes the file at full size as ARGB_8888, then rotates it from its EXIF orientation.
	 * Orientations other than 90, 180 and 270 return the image unrotated. So does any exception
	 * during rotation.
	 */
	public Bitmap rotateImage (Uri data)
	{
		
	    // ARGB_8888 takes four bytes per pixel, so a 4000x3000 photo needs about 48 MB, and a
	    // rotated copy needs as much again while both exist.
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    // Only the Uri's path is used, so a Uri whose path is no file on disk decodes to null, and
	    // the method returns that null.
	    Bitmap image = BitmapFactory.decodeFile(data.getPath(), options);

	    try {
	        Matrix matrix = new Matrix();

	        // The tag comes from the same path as the pixels, so the angle belongs to this file,
	        // unlike the media store lookup in decodeFile.
	        ExifInterface exif = new ExifInterface(data.getPath());  
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
	                ExifInterface.ORIENTATION_NORMAL);

	        // The cases compare EXIF codes, each mapped to its angle; mirrored orientations match
	        // no case and come back unrotated.
	        switch (orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                matrix.postRotate(90);
	                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
	                        image.getHeight(), matrix, true);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                matrix.postRotate(180);
	                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
	                        image.getHeight(), matrix, true);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                matrix.postRotate(270);
	                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
	                        image.getHeight(), matrix, true);
	                break;
	        }

	    } catch (Exception e) {

	    }
	    return image;
	}
}
