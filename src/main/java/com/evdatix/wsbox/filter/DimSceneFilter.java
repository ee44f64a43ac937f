package com.evdatix.wsbox.filter;

/**
 * 昏暗场景: the picture darkened, the more the farther from the centre.
 */
public class DimSceneFilter extends PixelFilter {

	@Override
	protected int map(Image img, int x, int y, int r, int g, int b) {
		float dx = x - (img.width - 1) / 2f, dy = y - (img.height - 1) / 2f;
		float max = ((img.width - 1) * (img.width - 1) + (img.height - 1) * (img.height - 1)) / 4f;
		// max is the squared centre-to-corner distance, so f runs from 0.7 at the centre to 0.28
		// at the corners.
		float f = 0.7f * (1f - 0.6f * (dx * dx + dy * dy) / Math.max(1f, max));
		return Image.rgb(0, (int) (r * f), (int) (g * f), (int) (b * f));
	}
}
