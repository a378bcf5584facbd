/*
 * Places child views in wrapped rows. onMeasure and onLayout walk the visible children with the
 * same wrapping rule, so the rows measured are the rows laid out; onMeasure reports the widest row
 * and the summed row heights, and onLayout puts each child at its margin-adjusted offset. The
 * LayoutParams overrides ensure every child carries MarginLayoutParams, which both passes cast to.
 */
package com.syvono.okay.crateQuestion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A flow layout: lays its children out left to right and starts a new row when the next child
 * does not fit in the width. Children keep their margins, with a small gap between them.
 */
public class asdf extends ViewGroup {

	private final int spacing;

	public asdf(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Two dp in pixels, truncated: at density 2.75 the gap is 5 px.
		spacing = (int) (2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Room for children inside the padding; under UNSPECIFIED it is no limit, and the wrap
		// check below skips it.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// Zero used space lets a child ask for the whole width inside padding and its margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// Example with maxWidth 300, spacing 5 and children 120 wide: x is 125, then 250, and
			// the third child needs 370, so it starts a new row. x > 0 keeps a child wider than
			// the row on a row of its own instead of leaving an empty row before it.
			if (widthMode != MeasureSpec.UNSPECIFIED && x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// x carries a trailing gap after each child, so subtracting spacing gives the row's
			// real right edge: 245 for the first row of the example above.
			usedWidth = Math.max(usedWidth, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}

		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		// The last row never wraps, so its height is added here; each earlier row added its height
		// plus one gap.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the wanted size within an AT_MOST limit and takes the given size under
		// EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wraps at the width actually assigned, and with no UNSPECIFIED exemption.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			// The sizes are those onMeasure produced; the framework measures before layout.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	/**
	 * When this is false, addView converts the params through generateLayoutParams(LayoutParams),
	 * so the casts in both passes hold.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
