/*
 * A plain TextView subclass for the text preview, adding no behaviour of its own.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 输入文字的预览（TextStickerPopup 的 addTextView） */
public class TextStickerView extends TextView {
	public TextStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
