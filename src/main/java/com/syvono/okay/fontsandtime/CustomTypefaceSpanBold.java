/*
 * Spans text in the typeface fontsFamily.getFont returns for true; CustomTypefaceSpanNormal passes
 * false.
 */
package com.syvono.okay.fontsandtime;

import android.content.Context;

/**
 * Spans text in the bold font (Nexa Bold).
 */
public class CustomTypefaceSpanBold extends CustomTypefaceSpan {

	public CustomTypefaceSpanBold(Context context) {
		super(fontsFamily.getFont(context, true));
	}
}
