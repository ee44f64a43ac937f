/*
 * One-line TextView that scrolls its text as an endless marquee without needing focus. The marquee
 * only runs on focused views, and isFocused here always answers true.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动横向滚动的公告文字（跑马灯），不需要获得焦点
 */
public class AutoHorizontalScrollTextView extends TextView {

	public AutoHorizontalScrollTextView(Context context) {
		this(context, null);
	}

	public AutoHorizontalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
