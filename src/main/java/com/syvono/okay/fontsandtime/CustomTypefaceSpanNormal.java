/*
 * Spans text in the typeface fontsFamily.getFont returns for false; CustomTypefaceSpanBold passes
 * true.
 */
package com.syvono.okay.fontsandtime;

import android.content.Context;

/**
 * Spans text in the light font (Nexa Light).
 */
public class CustomTypefaceSpanNormal extends CustomTypefaceSpan {

	public CustomTypefaceSpanNormal(Context context) {
		super(fontsFamily.getFont(context, false));
	}
}
