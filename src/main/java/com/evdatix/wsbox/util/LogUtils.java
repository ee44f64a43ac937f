/*
 * Wraps Toast and Log: the toast helpers show a message centred on screen, briefly or for longer,
 * and the e methods log errors under one fixed tag.
 */
package com.evdatix.wsbox.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class LogUtils {

  private static final String TAG = "android-crop";

    /** 以居中的位置显示Toast */
    public static void showCenterToast(Context act, String strTips) {
    	// A null message is replaced with an empty string, so an empty toast is shown.
    	if (strTips == null) {
    		strTips = "";
    	}
		Toast   toast = Toast.makeText(act, strTips, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
    }

	public static void showCenterToastLong(Context act, String strTips) {
		if (strTips == null) {
			strTips = "";
		}
		Toast   toast = Toast.makeText(act, strTips, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
    /** 显示错误信息 */
    public static void showLogE(String tag, int errorNo, String errorInfo) {
    	// Writes one error line that joins the error code and message under the caller's tag.
    	Log.e(tag, "网络请求失败，错误码：" + errorNo + "，错误信息：" + errorInfo);
    }
    
    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
