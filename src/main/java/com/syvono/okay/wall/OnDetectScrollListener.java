package com.syvono.okay.wall;

/**
 * Callbacks for detected upward and downward list scrolls; OkayWall moves its footer from these.
 */
public interface OnDetectScrollListener {
    public void onUpScrolling();
    public void onDownScrolling();
}
