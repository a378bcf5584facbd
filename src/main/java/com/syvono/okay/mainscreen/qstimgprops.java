/*
 * Holds an image path together with its loaded Bitmap in two public mutable fields.
 */
package com.syvono.okay.mainscreen;

import android.graphics.Bitmap;

public class qstimgprops {
	public String path;
	public Bitmap bitmap;
}
