package com.evdatix.wsbox.util;

import java.util.regex.Pattern;

/**
 * 手机号等输入的格式检查
 */
public class PhoneCheck {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为11位的大陆手机号 */
	public static boolean checkMobile(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean isMobile(String phone) {
		return checkMobile(phone);
	}
}
