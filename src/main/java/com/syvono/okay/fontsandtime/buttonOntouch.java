/*
 * Shared touch listener that tints a view's background with a multiply colour filter while it is
 * pressed and clears the filter on release.
 */
package com.syvono.okay.fontsandtime;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

public class buttonOntouch {

	public static View.OnTouchListener touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// tint the background while pressed
					v.getBackground().setColorFilter(0x80bbaa00,
							PorterDuff.Mode.MULTIPLY);
					v.invalidate();
					break;
					
				case MotionEvent.ACTION_UP:
					// clear the overlay
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
			}catch(NullPointerException n){}
			catch(Exception e){}
			// Returning false leaves the event unconsumed, so the view's normal click handling
			// still runs.
			return false;
		}

	};
}
