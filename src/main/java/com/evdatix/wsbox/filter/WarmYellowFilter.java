package com.evdatix.wsbox.filter;

/**
 * 暖黄: warm yellow tone, red and green raised, blue lowered.
 */
public class WarmYellowFilter extends PixelFilter {

	@Override
	protected int map(Image img, int x, int y, int r, int g, int b) {
		// Red reaches 255 from 214 upward; Image.rgb clamps anything higher.
		return Image.rgb(0, r * 11 / 10 + 20, g * 21 / 20 + 15, b * 4 / 5);
	}
}
