/*
 * Adds nothing to MyFollowersImageLoader; DisplayImage goes straight to the shared Universal Image
 * Loader instance.
 */
package com.syvono.okay.lazyloading;

import android.content.Context;

import com.syvono.okay.myfollowers.MyFollowersImageLoader;

/**
 * Loads user pictures on the wall; same loader as MyFollowersImageLoader.
 */
public class ImageLoaderWallUserImage extends MyFollowersImageLoader {

	public ImageLoaderWallUserImage(Context context) {
		super(context);
	}
}
