/*
 * Starts a download of the APK at the given URL through the system DownloadManager. The file goes
 * into the public Download directory as WsBox.apk, after any earlier file at that path is deleted.
 * The id returned by enqueue is saved as NewApkId in the WsBox preferences.
 */
package com.evdatix.wsbox.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownLoadUtil {

	public static void downloadVersionApk(Context context, String downLoadUrl) {
		DownloadManager dManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// 设置下载地址
		Uri uri = Uri.parse(downLoadUrl);
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Download/WsBox.apk";
		File file = new File(filePath);
		if (file.exists()) {
			Log.i("Vison", "---文件已删除--");
			file.delete();
		}
		// 创建请求
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置下载文件存放目录
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, "WsBox.apk");
		// 设置通知栏显示标题
		request.setTitle("微商小王子");
		// 设置通知栏显示状态已经下载完毕
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The APK MIME type is set on the request so the finished file is recorded as an Android
		// package.
		request.setMimeType("application/vnd.android.package-archive");
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		long refernece = dManager.enqueue(request);
		SharedPreferences sPreferences = context.getSharedPreferences(
				"WsBox", Context.MODE_PRIVATE);
		// A new call overwrites NewApkId, so only the latest enqueued download's id is kept.
		sPreferences.edit().putLong("NewApkId", refernece).commit();
	}

}
