package com.evdatix.wsbox.filter;

/**
 * 逐像素调色的滤镜: map gives the new colour (RGB, alpha is kept) of the pixel at (x, y).
 */
public abstract class PixelFilter implements IImageFilter {

	protected abstract int map(Image img, int x, int y, int r, int g, int b);

	@Override
	public Image process(Image img) {
		int[] p = img.colorArray;
		for (int y = 0; y < img.height; y++) {
			for (int x = 0; x < img.width; x++) {
				int i = y * img.width + x;
				int c = p[i];
				// The & 0xffffff drops whatever map puts in the top byte, so the source alpha
				// always survives.
				p[i] = (c & 0xff000000) | (map(img, x, y, (c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff) & 0xffffff);
			}
		}
		return img;
	}
}
