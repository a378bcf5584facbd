// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu; no registry serves
// it), written from the app's calls: a layout holding the menu ("behind") view under the content
// ("above") view. Showing the menu moves the content right so that behindOffset pixels of it stay
// in view; there is no animation. A swipe to the right from the left margin (TOUCHMODE_MARGIN)
// opens the menu while the view is enabled; a touch on the content in view closes it. With fading
// on, the content in view is dimmed by the fade degree while the menu shows.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	/** Width of the left margin a swipe may start from in TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_THRESHOLD = 48;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final Paint fadePaint = new Paint();
	private final int touchSlop;
	private int behindOffset;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private boolean menuShowing;
	private float downX;
	private OnCloseListener onCloseListener;

	public interface OnCloseListener {
		void onClose();
	}

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		fadePaint.setColor(Color.BLACK);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** The content view, shown above the menu. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu view, shown behind the content. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** How much of the content stays in view while the menu shows; the menu is as wide as the rest. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behind.setPadding(0, 0, offset, 0);
		placeContent();
	}

	/** TOUCHMODE_MARGIN, the one mode the app sets, is the only one here. */
	public void setTouchModeAbove(int mode) {
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		// There is no range check. The library throws IllegalStateException for a degree outside 0
		// to 1; here a larger one draws as 1, and one at or below 0 draws no fade.
		fadeDegree = degree;
		invalidate();
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		placeContent();
	}

	public void showContent() {
		if (!menuShowing) {
			return;
		}
		menuShowing = false;
		behind.setVisibility(View.GONE);
		placeContent();
		if (onCloseListener != null) {
			onCloseListener.onClose();
		}
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int contentLeft() {
		return menuShowing ? Math.max(0, getWidth() - behindOffset) : 0;
	}

	private void placeContent() {
		above.setTranslationX(contentLeft());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeContent();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The library fades the menu, not the content: it darkens the menu by the fade degree
		// times the part still closed, so a fully open menu shows undimmed. Here the content in
		// view stays dimmed at the full degree.
		if (menuShowing && fadeEnabled && fadeDegree > 0) {
			fadePaint.setAlpha((int) (255 * Math.min(1f, fadeDegree)));
			canvas.drawRect(contentLeft(), 0, getWidth(), getHeight(), fadePaint);
		}
	}

	/** Whether a swipe starting at x may open the menu. */
	private boolean canOpenFrom(float x) {
		return isEnabled() && !menuShowing && x <= MARGIN_THRESHOLD * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return menuShowing && downX >= contentLeft();
		case MotionEvent.ACTION_MOVE:
			return canOpenFrom(downX) && ev.getX() - downX > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return menuShowing || canOpenFrom(downX);
		case MotionEvent.ACTION_UP:
			if (menuShowing) {
				showContent();
			} else if (canOpenFrom(downX) && ev.getX() - downX > touchSlop) {
				showMenu();
			}
			return true;
		default:
			return true;
		}
	}
}
