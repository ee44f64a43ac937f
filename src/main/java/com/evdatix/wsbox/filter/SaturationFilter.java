package com.evdatix.wsbox.filter;

/**
 * 饱和度: stronger colours, each channel pushed away from the pixel's grey.
 */
public class SaturationFilter extends PixelFilter {

	@Override
	protected int map(Image img, int x, int y, int r, int g, int b) {
		int gray = (r * 299 + g * 587 + b * 114) / 1000;
		// Luma-weighted grey; each channel's distance from the grey is scaled by 1.8, then
		// clamped.
		return Image.rgb(0, gray + (r - gray) * 9 / 5, gray + (g - gray) * 9 / 5, gray + (b - gray) * 9 / 5);
	}
}
