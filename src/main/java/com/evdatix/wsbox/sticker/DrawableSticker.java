/*
 * Draws a Drawable at its intrinsic size, which is also the box used for corners and hit tests.
 */
package com.evdatix.wsbox.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** 图片贴纸：按图片本身大小画出 */
public class DrawableSticker extends Sticker {
	protected Drawable drawable;

	public DrawableSticker(Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public int getWidth() {
		return drawable.getIntrinsicWidth();
	}

	@Override
	public int getHeight() {
		return drawable.getIntrinsicHeight();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Bounds are set on each draw, so a swapped drawable is drawn at its own size.
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
	}
}
