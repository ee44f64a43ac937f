/*
 * GridView that ignores the parent's height limit and measures to the height of all its rows, so
 * it does not scroll on its own.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.widget.GridView;

/** 不滚动的 GridView：量出全部内容的高度 */
public class GridViewWithoutScroll extends GridView {
	public GridViewWithoutScroll(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits store the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
