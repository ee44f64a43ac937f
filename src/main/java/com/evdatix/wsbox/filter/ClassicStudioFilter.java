package com.evdatix.wsbox.filter;

/**
 * 经典影楼: studio soft glow, the picture screened with a blurred copy of itself.
 */
public class ClassicStudioFilter implements IImageFilter {

	@Override
	public Image process(Image img) {
		// src keeps the unblurred pixels. After the blur, img.colorArray is the blurred array, and
		// the loop overwrites it index by index.
		int[] src = img.colorArray.clone();
		int[] blur = new GaussianBlurFilter(6).process(img).colorArray;
		for (int i = 0; i < src.length; i++) {
			// Screen blend per channel, never darker than either input. For example, 128 screened
			// with 128 gives 255 - 127 * 127 / 255 = 192.
			img.colorArray[i] = (src[i] & 0xff000000) | Image.rgb(0, screen(src[i] >> 16, blur[i] >> 16),
					screen(src[i] >> 8, blur[i] >> 8), screen(src[i], blur[i]));
		}
		return img;
	}

	private static int screen(int a, int b) {
		return 255 - (255 - (a & 0xff)) * (255 - (b & 0xff)) / 255;
	}
}
