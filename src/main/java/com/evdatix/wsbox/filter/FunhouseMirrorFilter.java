package com.evdatix.wsbox.filter;

/**
 * 哈哈镜: funhouse mirror, the middle of the picture bulges out (magnified) within a circle.
 */
public class FunhouseMirrorFilter implements IImageFilter {

	@Override
	public Image process(Image img) {
		int[] src = img.colorArray.clone();
		float cx = img.width / 2f, cy = img.height / 2f;
		float radius = Math.min(img.width, img.height) / 2f;
		for (int y = 0; y < img.height; y++) {
			for (int x = 0; x < img.width; x++) {
				// The 0.5 offsets measure from the pixel's centre.
				float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
				float d = (float) Math.sqrt(dx * dx + dy * dy);
				if (d < radius) {
					// 离中心越近取得越靠中心: d -> d * d / radius
					float f = d / radius;
					// For example, at d = radius / 2 the pixel comes from radius / 4. Pixels
					// outside the circle keep their values.
					img.colorArray[y * img.width + x] = img.getPixel(src, (int) (cx + dx * f), (int) (cy + dy * f));
				}
			}
		}
		return img;
	}
}
