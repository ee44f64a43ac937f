/*
 * Draws the background drawable with the text over it. A StaticLayout as wide as the drawable
 * centres the text across, and its height centres it down. setDrawable must be called before
 * sizing or drawing, because width and height come from the drawable.
 */
package com.evdatix.wsbox.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** 文字贴纸：背景图定大小，文字居中画在其中，resizeText() 把字号缩到放得下为止 */
public class TextSticker extends DrawableSticker {
	private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private final float density;
	private String text = "";
	private StaticLayout layout;

	public TextSticker(Context context) {
		super(null);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(32 * density);
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public void setText(String text) {
		this.text = text;
		layout = null;
	}

	/** 从 32sp 起逐步减小字号，直到文字在背景宽高内放得下（最小 8sp） */
	public void resizeText() {
		// With density 2, the sizes tried are 64px, 62px and so on down to 16px, stopping at the
		// first that fits. The smallest size is kept even if the text still overflows.
		float size = 32 * density;
		do {
			paint.setTextSize(size);
			layout = makeLayout();
			size -= density;
		} while (layout.getHeight() > getHeight() && size >= 8 * density);
	}

	private StaticLayout makeLayout() {
		return new StaticLayout(text, paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		if (layout == null) {
			layout = makeLayout();
		}
		canvas.save();
		canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
		layout.draw(canvas);
		canvas.restore();
	}
}
