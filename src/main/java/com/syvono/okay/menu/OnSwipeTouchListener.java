/*
 * Feeds every touch event of the view to a GestureDetector built on first use, whose fling
 * callback picks the dominant axis and calls the matching hook.
 */
package com.syvono.okay.menu;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings on a view into onSwipeRight and onSwipeLeft, which subclasses override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/**
	 * Both are raw values: pixels of travel and pixels per second of fling speed.
	 */
	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;

	private GestureDetector gestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Made on first touch, from the touched view's context.
		if (gestureDetector == null)
			gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// Claiming ACTION_DOWN keeps the rest of the gesture coming to this listener;
					// without it onFling would never run.
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					float dx = e2.getX() - e1.getX();
					float dy = e2.getY() - e1.getY();
					// Mostly horizontal, over 100 px and faster than 100 px/s: a move of dx -150,
					// dy 40 calls onSwipeLeft.
					if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE
							&& Math.abs(velocityX) > SWIPE_VELOCITY) {
						if (dx > 0)
							onSwipeRight();
						else
							onSwipeLeft();
						return true;
					}
					return false;
				}
			});
		// A true result means the view's own onTouchEvent does not get the event, so a click
		// listener on the same view misses the down.
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}
}
