/*
 * Measures an ImageView so its height keeps the drawable's height-to-width ratio. This applies
 * unless the height is fixed or the drawable reports no size.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width by the image's aspect ratio when the height is not
 * fixed.
 */
public class AutoImageView extends ImageView {

	public AutoImageView(Context context) {
		super(context);
	}

	public AutoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// Falls back to normal measuring when there is no ratio to follow or the parent has
		// already fixed the height.
		if (d == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = d.getIntrinsicWidth();
		}
		// For example, a 400x300 drawable at a width of 200 px gives 200*300/400 = 150. Integer
		// division floors.
		int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			// An AT_MOST height caps the result, even if that breaks the ratio.
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}
}
