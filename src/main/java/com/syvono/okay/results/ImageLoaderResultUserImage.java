/*
 * Adds nothing to MyFollowersImageLoader; DisplayImage forwards to the shared Universal Image
 * Loader instance.
 */
package com.syvono.okay.results;

import android.content.Context;

import com.syvono.okay.myfollowers.MyFollowersImageLoader;

/**
 * Loads user pictures on the results screen; same loader as MyFollowersImageLoader.
 */
public class ImageLoaderResultUserImage extends MyFollowersImageLoader {

	public ImageLoaderResultUserImage(Context context) {
		super(context);
	}
}
