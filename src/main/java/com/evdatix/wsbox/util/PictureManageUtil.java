/*
 * Scales a bitmap to an exact size with filtering; the aspect ratio is not kept, so a different
 * ratio stretches the image.
 */
package com.evdatix.wsbox.util;

import android.graphics.Bitmap;

public class PictureManageUtil {

	/** 缩放到正好 newWidth x newHeight */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
