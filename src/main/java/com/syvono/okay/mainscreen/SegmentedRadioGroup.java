/*
 * Restyles its children once they are inflated, and subclasses change only the background by
 * overriding segmentBackground.
 */
package com.syvono.okay.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvono.okay.R;

/**
 * A RadioGroup drawn as a segmented control: once inflated, each RadioButton loses its radio
 * circle and gets the segment background, whose checked state marks the selected segment.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only children present at inflation are restyled; buttons added later keep the default
		// look.
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a RadioButton; any other view makes this cast throw during
			// inflation.
			RadioButton button = (RadioButton) getChildAt(i);
			button.setButtonDrawable(null);
			button.setBackgroundResource(segmentBackground());
		}
	}

	/**
	 * Background of every segment; a selector on the checked state.
	 */
	protected int segmentBackground() {
		return R.drawable.segmentradio;
	}
}
