/*
 * Spans text in whatever typeface fontsFamily.regular returns for the given context.
 */
package com.syvono.okay.fontsandtime;

import android.content.Context;

/**
 * Spans text in the regular font (Nexa Regular).
 */
public class CustomTypefaceSpanBRegular extends CustomTypefaceSpan {

	public CustomTypefaceSpanBRegular(Context context) {
		super(fontsFamily.regular(context));
	}
}
