/*
 * TextView for joke text whose line spacing is 1.3 times the normal height. It has only the XML
 * constructor.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 段子正文：首字放大后其余正文，加大行距便于阅读
 */
public class BigTextView extends TextView {

	public BigTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLineSpacing(0, 1.3f);
	}
}
