/*
 * Refreshes the header avatar from stored login preferences on every construction; when nothing is
 * stored, the string noimagefound is passed on instead.
 */
package com.syvono.okay.mainscreen;

import android.content.Context;

/**
 * Reloads the avatar in the side menu's header. Creating one does the work: it reads the saved
 * "avatar" from "loginPref" and hands it to MainActivity.UpdateProfilePic.
 */
public class ImageLoaderMenu {

	public ImageLoaderMenu(Context context) {
		String avatar = context.getApplicationContext()
				.getSharedPreferences("loginPref", Context.MODE_PRIVATE)
				.getString("avatar", "noimagefound");
		MainActivity.UpdateProfilePic(avatar);
	}
}
