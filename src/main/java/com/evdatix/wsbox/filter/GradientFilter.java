package com.evdatix.wsbox.filter;

/**
 * 黄色渐变: a yellow layer, half covering at the top and fading out towards the bottom.
 */
public class GradientFilter extends PixelFilter {

	@Override
	protected int map(Image img, int x, int y, int r, int g, int b) {
		// t is 0.5 on the top row and 0 on the bottom. Math.max keeps a one-row image from
		// dividing by zero.
		float t = 0.5f * (1f - (float) y / Math.max(1, img.height - 1));
		return Image.rgb(0, (int) (r + (255 - r) * t), (int) (g + (220 - g) * t), (int) (b - b * t));
	}
}
