/*
 * Spans text in whatever typeface fontsFamily.getNameFont returns for the given context.
 */
package com.syvono.okay.fontsandtime;

import android.content.Context;

/**
 * Spans text in the font used for user names (Nexa Bold).
 */
public class CustomTypefaceSpanBoldLikeName extends CustomTypefaceSpan {

	public CustomTypefaceSpanBoldLikeName(Context context) {
		super(fontsFamily.getNameFont(context));
	}
}
