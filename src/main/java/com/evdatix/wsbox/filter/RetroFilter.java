package com.evdatix.wsbox.filter;

/**
 * 复古: old photo, the colours turned to sepia brown.
 */
public class RetroFilter extends PixelFilter {

	@Override
	protected int map(Image img, int x, int y, int r, int g, int b) {
		// The red row sums to 1.351, so bright pixels clip at 255 in Image.rgb.
		return Image.rgb(0, (int) (0.393f * r + 0.769f * g + 0.189f * b),
				(int) (0.349f * r + 0.686f * g + 0.168f * b),
				(int) (0.272f * r + 0.534f * g + 0.131f * b));
	}
}
