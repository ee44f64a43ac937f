/*
 * Decodes the image behind a content URI into a Bitmap.
 */
package com.evdatix.wsbox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtils {

	/** 读出 uri 指向的图片；读不出时返回 null */
	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure is logged and turned into null; decodeStream also returns null for data
			// it cannot decode.
			LogUtils.e("getBitmapFromUri: " + uri, e);
			return null;
		}
	}
}
