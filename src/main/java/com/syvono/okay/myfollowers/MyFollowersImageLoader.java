/*
 * Holds no state: DisplayImage hands the URL straight to ImageLoader.getInstance(), which must be
 * initialised before the first call, or it throws.
 */
package com.syvono.okay.myfollowers;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a picture from a URL into an ImageView in the background. The work is done by the
 * Universal Image Loader that MainActivity configures, which also caches.
 */
public class MyFollowersImageLoader {

	public MyFollowersImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
