package com.evdatix.wsbox.filter;

/**
 * 水红: rose red (pink) tone, red raised, green lowered, a little blue kept.
 */
public class RoseRedFilter extends PixelFilter {

	@Override
	protected int map(Image img, int x, int y, int r, int g, int b) {
		// Red from 210 upward saturates at 255, because Image.rgb clamps.
		return Image.rgb(0, r + 45, g * 17 / 20, b * 19 / 20 + 15);
	}
}
