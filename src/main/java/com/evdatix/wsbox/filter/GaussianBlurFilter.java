/*
 * Blurs the image in place with a normalized Gaussian kernel of 2*radius+1 weights. The kernel
 * runs along rows and then along columns, and each pass reads one array and writes a fresh one.
 * Pixels past the border repeat the edge pixel, and each pixel keeps its alpha.
 */
package com.evdatix.wsbox.filter;

/**
 * 高斯模糊: Gaussian blur, one pass along the rows and one along the columns.
 */
public class GaussianBlurFilter implements IImageFilter {
	private int radius = 4;

	public GaussianBlurFilter() {
	}

	public GaussianBlurFilter(int radius) {
		this.radius = radius;
	}

	@Override
	public Image process(Image img) {
		// With radius 4, sigma is 2 and the outermost raw weight is exp(-16/8), about 0.135.
		// Dividing by the sum then makes all weights total 1.
		float sigma = radius / 2f;
		float[] k = new float[radius * 2 + 1];
		float sum = 0;
		for (int i = -radius; i <= radius; i++) {
			k[i + radius] = (float) Math.exp(-i * i / (2 * sigma * sigma));
			sum += k[i + radius];
		}
		for (int i = 0; i < k.length; i++) {
			k[i] /= sum;
		}
		img.colorArray = pass(img, pass(img, img.colorArray, k, 1, 0), k, 0, 1);
		return img;
	}

	private int[] pass(Image img, int[] src, float[] k, int dx, int dy) {
		int[] out = new int[src.length];
		for (int y = 0; y < img.height; y++) {
			for (int x = 0; x < img.width; x++) {
				float r = 0, g = 0, b = 0;
				for (int i = -radius; i <= radius; i++) {
					int c = img.getPixel(src, x + i * dx, y + i * dy);
					r += k[i + radius] * ((c >> 16) & 0xff);
					g += k[i + radius] * ((c >> 8) & 0xff);
					b += k[i + radius] * (c & 0xff);
				}
				int i = y * img.width + x;
				out[i] = (src[i] & 0xff000000) | Image.rgb(0, Math.round(r), Math.round(g), Math.round(b));
			}
		}
		return out;
	}
}
