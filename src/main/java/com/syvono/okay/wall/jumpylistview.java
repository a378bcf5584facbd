/*
 * Works out scroll direction by comparing each onScroll call with the one before it:
 * oldFirstVisibleItem and oldTop keep the first visible row's index and top from that call. The
 * constructor installs the one listener the ListView itself holds, and setOnScrollListener only
 * stores the caller's listener for it to forward to. The direction callbacks run before the
 * caller's onScroll on every call.
 */
package com.syvono.okay.wall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells an OnDetectScrollListener whether the list is scrolling up or down. The
 * scroll listener set by the caller still gets every callback.
 */
public class jumpylistview extends ListView {

	private OnDetectScrollListener onDetectScrollListener;
	private AbsListView.OnScrollListener onScrollListener;
	/**
	 * Starts at 0, so a first call with row 0 at a negative top reports down scrolling.
	 */
	private int oldTop;
	private int oldFirstVisibleItem;

	public jumpylistview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list's own listener: it reports the direction, then passes each call to the
		// listener set by the caller.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null)
					onScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (onDetectScrollListener != null)
					onDetectedListScroll(view, firstVisibleItem);
				if (onScrollListener != null)
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	// Same first row: the row's top moving down means scrolling up. Otherwise the first row's
	// position decides.
	private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
		View view = absListView.getChildAt(0);
		// An empty list has no first child, so top counts as 0.
		int top = (view == null) ? 0 : view.getTop();

		// Example: row 3 at top -40, then row 3 at -25: the top grew, so onUpScrolling. Equal tops
		// call neither method.
		if (firstVisibleItem == oldFirstVisibleItem) {
			if (top > oldTop)
				onDetectScrollListener.onUpScrolling();
			else if (top < oldTop)
				onDetectScrollListener.onDownScrolling();
		} else if (firstVisibleItem < oldFirstVisibleItem) {
			// A lower first index means earlier rows came into view, as when row 5 gives way to
			// row 4.
			onDetectScrollListener.onUpScrolling();
		} else {
			onDetectScrollListener.onDownScrolling();
		}

		// Saved on every call, equal tops included, so the next comparison is with the latest
		// state.
		oldTop = top;
		oldFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		// Storing the listener rather than passing it to super keeps the constructor's listener,
		// so direction detection still works after the caller sets one.
		this.onScrollListener = onScrollListener;
	}

	public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
		this.onDetectScrollListener = onDetectScrollListener;
	}
}
