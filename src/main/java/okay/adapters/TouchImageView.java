/*
 * Shows a drawable through an image matrix that starts fitted and centred at zoom 1. Only a pinch,
 * a double-tap or a drag changes that matrix. Every change goes through zoomBy, or through a
 * translate followed by keepInView, so the picture stays centred or flush with the view's edges.
 * fitImage resets everything whenever the drawable or the view size changes. canScrollHorizontally
 * tells the parent pager whether the picture can still move, so swipes pass to the pager while the
 * picture is unzoomed or at an edge.
 */
package okay.adapters;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen picture that zooms: pinch or double-tap to zoom (up to 3x), drag to move a zoomed
 * picture, double-tap again to fit it back. While it is not zoomed, or when it is dragged to its
 * edge, horizontal swipes are left to the ViewPager holding it.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private Matrix matrix;
	/**
	 * Zoom is relative to the fitted scale. zoomBy keeps it between 1 and MAX_ZOOM, and fitImage
	 * sets it back to 1.
	 */
	private float zoom = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		// MATRIX scale type is needed so that setImageMatrix controls how the drawable is drawn.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double-tap on a zoomed picture fits it back; otherwise it doubles the zoom
				// around the tapped point.
				if (zoom > 1f)
					fitImage();
				else
					zoomBy(2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The matrix moves opposite to the scroll distance so the picture follows the
				// finger. At zoom 1, drags are ignored here and left to the pager.
				if (zoom > 1f) {
					matrix.postTranslate(-distanceX, -distanceY);
					keepInView();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Also called from ImageView's constructor, before this class has set its fields.
		if (matrix != null)
			fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size invalidates the fitted matrix, so any zoom is dropped and the picture is
		// fitted again.
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// A pinch or a drag of the zoomed picture is this view's own, not the pager's.
		if (zoom > 1f || scaleDetector.isInProgress())
			getParent().requestDisallowInterceptTouchEvent(true);
		// Always returns true so this view keeps receiving the rest of every gesture.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (zoom <= 1f)
			return false;
		RectF rect = imageRect();
		// The 1-pixel slack stops a picture that is flush with an edge from counting as
		// scrollable. For example, at left = -0.5 the view reports that it cannot scroll left, so
		// the pager takes the swipe.
		return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
	}

	// Fits the whole picture in the view, centred, at zoom 1.
	private void fitImage() {
		Drawable d = getDrawable();
		zoom = 1f;
		matrix.reset();
		// Skipped before layout, or for a drawable without an intrinsic size. The matrix then
		// stays the identity.
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0)
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// The factor is clamped through the resulting zoom. For example, at zoom 2.5 a factor of 2
		// would give 5, which is clamped to 3, so the factor actually applied becomes 3 / 2.5 =
		// 1.2.
		float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		factor = newZoom / zoom;
		zoom = newZoom;
		matrix.postScale(factor, factor, focusX, focusY);
		keepInView();
	}

	// A side smaller than the view is centred; a larger one may not leave a gap at either edge.
	private void keepInView() {
		RectF rect = imageRect();
		float dx = 0, dy = 0;
		// For example, in a 1000-wide view, a picture 1200 wide with its left edge at 50 gets dx =
		// -50. A picture 800 wide gets dx = 100 - left, which centres it.
		if (rect.width() <= getWidth())
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		else if (rect.left > 0)
			dx = -rect.left;
		else if (rect.right < getWidth())
			dx = getWidth() - rect.right;
		if (rect.height() <= getHeight())
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		else if (rect.top > 0)
			dy = -rect.top;
		else if (rect.bottom < getHeight())
			dy = getHeight() - rect.bottom;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		// With no drawable the rectangle is empty, so keepInView treats the picture as smaller
		// than the view and centres it.
		RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}
}
