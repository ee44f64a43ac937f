/*
 * Small helpers for server text: one cuts a timestamp down to its date part, and one splits a
 * comma list.
 */
package com.evdatix.wsbox.util;

/**
 * 字符串处理
 */
public class StringUtil {

	/** 把服务器的"2016-04-06T11:00:10"转成显示用的"2016-04-06" */
	public static String getDate(String date) {
		if (date == null) {
			return "";
		}
		String text = date.replace("T", " ").trim();
		// Keeps the first ten characters, the yyyy-MM-dd part; shorter text is returned whole.
		return text.length() > 10 ? text.substring(0, 10) : text;
	}

	/** 把逗号分隔的文字（图片地址、id 等）拆成数组 */
	public static String[] getPhoto(String text) {
		// Text must not be null. String.split drops trailing empty pieces, so "a,b," gives two
		// items.
		return text.split(",");
	}
}
