/*
 * Returns a per-install id. This is the stored id or, on first use, a new random UUID without
 * hyphens (32 hex characters) that is saved for later calls.
 */
package com.evdatix.wsbox.util;

import android.content.Context;

import java.util.UUID;

/**
 * 设备信息
 */
public class SystemMsgUtil {

	/** 本机的通信唯一Id：第一次生成后存起来，以后都用同一个 */
	public static String getSingleKey(Context context) {
		String deviceId = DatasUtil.getDeviceIdFromShare(context);
		// The stored value "0" is taken as "no id yet" and makes a new one.
		if ("0".equals(deviceId)) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			DatasUtil.storeDeviceIdToShare(context, deviceId);
		}
		return deviceId;
	}
}
