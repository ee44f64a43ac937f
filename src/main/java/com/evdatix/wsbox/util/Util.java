/*
 * Static helpers used across screens: screen size from display metrics, the app's version name and
 * version comparison, time and timestamp strings, a relative time label, JPEG Base64 encoding and
 * a window screenshot. Version strings go through parseVersion before isNewerVersion compares
 * them. Timestamps are whole seconds as decimal strings. SimpleDateFormat uses the default locale
 * and time zone.
 */
package com.evdatix.wsbox.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具：屏幕尺寸、版本号、时间与图片转换
 */
public class Util {
	/** 服务器时间去掉"T"之后的格式 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 本地的版本名称，取不到时为"" */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 把"1.2.3"形式的版本号拆成各段数字，非数字的段当作0 */
	public static int[] parseVersion(String version) {
		// Null gives an empty array. split takes a regex, so the dot is escaped. "1.2.x" gives [1,
		// 2, 0].
		String[] parts = version == null ? new String[0] : version.trim().split("\\.");
		int[] nums = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				nums[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				nums[i] = 0;
			}
		}
		return nums;
	}

	/** 版本a是否比版本b新，缺少的段当作0 */
	public static boolean isNewerVersion(int[] a, int[] b) {
		// Compares segment by segment and pads the shorter array with zeros. [1,2] against [1,2,0]
		// is equal, so the result is false. [1,10] against [1,9] returns true at the second
		// segment.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? a[i] : 0;
			int y = i < b.length ? b[i] : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 当前时间的时间戳（秒，即毫秒数的前10位） */
	public static String getCurrentTimeTop10() {
		// Dividing milliseconds by 1000 drops the last three digits, leaving the first ten digits
		// of the current millisecond time.
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** 把日期按格式转成时间戳（秒），格式不符时为当前时间 */
	public static String date2TimeStamp(String date, String pattern) {
		try {
			// If parsing fails, the current time is returned, so callers always get a number.
			return String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return getCurrentTimeTop10();
		}
	}

	/** date 距 now 有多久，如"3分钟前" */
	public static String getDatePoor(String date, String now) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);
		long diff = format.parse(now).getTime() - format.parse(date).getTime();
		// Integer division floors. A 90-minute gap gives minutes 90, so the next branch gives
		// 90/60 = 1 and "1小时前". A date later than now gives a negative value and "刚刚".
		long minutes = diff / (60 * 1000);
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		// At 30 days or more, it falls back to the date part of date, so date must be at least ten
		// characters long.
		return date.substring(0, 10);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100 drops any alpha channel. NO_WRAP keeps the Base64 text on one line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 截取当前界面，去掉顶部titleHeight高的标题栏 */
	public static Bitmap shot(Activity activity, int titleHeight) {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out; otherwise its width and height are zero and
		// createBitmap throws.
		Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(full));
		// Cuts off the top titleHeight pixels, so titleHeight must be smaller than the view
		// height.
		return Bitmap.createBitmap(full, 0, titleHeight, full.getWidth(), full.getHeight() - titleHeight);
	}
}
