/*
 * Static helpers that keep no state; whether the menu is open exists only as the content layout's
 * translationX.
 */
package com.syvono.okay.menu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Opens and closes the slide menu by moving the content layout aside, and hides the keyboard.
 */
public class MenuEventController {

	/**
	 * Slides the content to the right by 80% of its width, uncovering the menu underneath.
	 */
	public static void open(Context context, RelativeLayout slidingLayout) {
		// getWidth is 0 before the first layout, so opening then moves nothing; at a width of 1080
		// px the content moves 864 px.
		slidingLayout.setTranslationX(slidingLayout.getWidth() * 0.8f);
	}

	public static void close(Context context, RelativeLayout slidingLayout) {
		slidingLayout.setTranslationX(0);
	}

	/**
	 * focused is the view holding the keyboard, or null when nothing has focus.
	 */
	public static void closeKeyboard(Context context, View focused) {
		if (focused == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the focused view's window token; flags 0 put no condition on when the keyboard
		// hides.
		imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
	}
}
