package com.evdatix.wsbox.filter;

import android.graphics.Color;

/**
 * 彩虹: a rainbow (red to violet, left to right) laid over the picture.
 */
public class RainbowFilter extends PixelFilter {

	@Override
	protected int map(Image img, int x, int y, int r, int g, int b) {
		// Hue goes from 0 at the left edge to 300 at the right. The rainbow weighs 2/5 against the
		// picture's 3/5.
		int c = Color.HSVToColor(new float[] { 300f * x / Math.max(1, img.width - 1), 1f, 1f });
		return Image.rgb(0, (r * 3 + Color.red(c) * 2) / 5, (g * 3 + Color.green(c) * 2) / 5,
				(b * 3 + Color.blue(c) * 2) / 5);
	}
}
