/*
 * Reports whether the device has a connected active network, asked through the system
 * ConnectivityManager; isNetworkConnected gives the same answer by calling isOpenNetwork.
 */
package com.evdatix.wsbox.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class NetCheckUtil {

	/** 网络是否可用 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as offline here.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isOpenNetwork(context);
	}
}
