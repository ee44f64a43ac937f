package com.evdatix.wsbox.filter;

import java.util.Random;

/**
 * 窗纸透视: as seen through window paper, each pixel taken from a random neighbour and blended
 * with white.
 */
public class WindowPaperFilter implements IImageFilter {

	@Override
	public Image process(Image img) {
		int[] src = img.colorArray.clone();
		// The fixed seed gives the same scatter for the same picture every time.
		Random random = new Random(8);
		for (int y = 0; y < img.height; y++) {
			for (int x = 0; x < img.width; x++) {
				// Offsets run from -3 to 3 on each axis, and getPixel clamps them at the edges.
				int c = img.getPixel(src, x + random.nextInt(7) - 3, y + random.nextInt(7) - 3);
				int i = y * img.width + x;
				// 3/5 colour, 2/5 white.
				img.colorArray[i] = (src[i] & 0xff000000) | Image.rgb(0, (((c >> 16) & 0xff) * 3 + 2 * 255) / 5,
						(((c >> 8) & 0xff) * 3 + 2 * 255) / 5, ((c & 0xff) * 3 + 2 * 255) / 5);
			}
		}
		return img;
	}
}
