/*
 * Checks user input against two regular expressions, one for mobile numbers and one for WeChat
 * IDs; input is trimmed first, and null gives false.
 */
package com.evdatix.wsbox.util;

import java.util.regex.Pattern;

/**
 * 手机号等输入的格式检查
 */
public class PhoneCheck {
	/**
	 * Eleven digits in all: a 1, then 3 to 9, then nine more digits. For example, 13000000000
	 * matches and 12000000000 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	// 微信号：6-20位，字母开头，可含字母、数字、下划线和减号
	private static final Pattern WX = Pattern.compile("^[a-zA-Z][-_a-zA-Z0-9]{5,19}$");

	/** 是否为11位的大陆手机号 */
	public static boolean checkMobile(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean isMobile(String phone) {
		return checkMobile(phone);
	}

	/** 是否为合规的微信号 */
	public static boolean isWx(String wx) {
		return wx != null && WX.matcher(wx.trim()).matches();
	}
}
