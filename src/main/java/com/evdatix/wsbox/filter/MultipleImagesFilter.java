package com.evdatix.wsbox.filter;

/**
 * 多重影像: the picture shrunk to half and repeated two by two.
 */
public class MultipleImagesFilter implements IImageFilter {

	@Override
	public Image process(Image img) {
		int[] src = img.colorArray.clone();
		int hw = Math.max(1, img.width / 2), hh = Math.max(1, img.height / 2);
		for (int y = 0; y < img.height; y++) {
			for (int x = 0; x < img.width; x++) {
				// Each half-size tile maps its local coordinate back over the whole picture. For
				// width 100, x = 60 reads source x 20.
				img.colorArray[y * img.width + x] = img.getPixel(src, x % hw * img.width / hw, y % hh * img.height / hh);
			}
		}
		return img;
	}
}
