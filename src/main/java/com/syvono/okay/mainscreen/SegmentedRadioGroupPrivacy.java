/*
 * Keeps the segments of SegmentedRadioGroup and changes only the background, because its
 * onFinishInflate asks segmentBackground, which is overridden here.
 */
package com.syvono.okay.mainscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.syvono.okay.R;

/**
 * The segmented control of the privacy choice on the create-question screen, in the privacy
 * colours.
 */
public class SegmentedRadioGroupPrivacy extends SegmentedRadioGroup {

	public SegmentedRadioGroupPrivacy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int segmentBackground() {
		return R.drawable.segmentradioprivacy;
	}
}
