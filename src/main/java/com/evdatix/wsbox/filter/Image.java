package com.evdatix.wsbox.filter;

import android.graphics.Bitmap;

/**
 * 滤镜处理的图片: image is the source (never changed), colorArray its ARGB pixels that a filter
 * changes in place, destImage the output that copyPixelsFromBuffer fills from colorArray.
 */
public class Image {
	public Bitmap image;
	public Bitmap destImage;
	public int width;
	public int height;
	public int[] colorArray;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		colorArray = new int[width * height];
		// Row-major order: pixel (x, y) is at y * width + x, as every filter indexes it.
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
		// 未处理时输出即原图
		destImage = img.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** 把处理后的像素写入输出图片 */
	public void copyPixelsFromBuffer() {
		// Filters only change colorArray, so destImage shows no result until this is called.
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}

	/** 像素 (x, y) 的值，坐标超出时取边缘 */
	public int getPixel(int[] pixels, int x, int y) {
		x = Math.max(0, Math.min(width - 1, x));
		y = Math.max(0, Math.min(height - 1, y));
		return pixels[y * width + x];
	}

	public static int clamp(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}

	/** 由分量组成像素，分量截在 0..255 */
	public static int rgb(int alpha, int r, int g, int b) {
		// alpha is neither clamped nor masked, so callers pass 0 and OR in the original alpha.
		return (alpha << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}
}
