package com.syvono.okay.wall;

/**
 * Callback carrying a scroll state, the visible range and the total item count.
 */
public interface OnScrollListener {
    public void onScrollChanged(int scrollState, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);

}
