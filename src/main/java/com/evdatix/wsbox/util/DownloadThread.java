/*
 * Downloads one URL on its own thread into a temporary path, renames the result to its final name
 * and reports to a Handler with a message whose what is one of FileHelper's codes. If the final
 * file already exists, nothing is fetched and EXIST_CODE is sent. getDownloadedSize can be polled
 * from other threads while bytes are copied. startThread calls start() only once, since a second
 * start() on a Thread throws IllegalThreadStateException.
 */
package com.evdatix.wsbox.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
	Handler mHandler;
	private String mUrl;       //下载地址
	private String tmpPath;    //临时下载路径
	int mTotalSize;
	/**
	 * volatile so that other threads polling getDownloadedSize see progress; only the download
	 * thread adds to it.
	 */
	private volatile int mDownloadSize; //已下载的字节数
	private boolean mDeleteFile;//是删除下载出错的下载
	private boolean mStarted;  //线程是否已启动
	String mrealName;

	//构造函数
	public DownloadThread(Handler handler, String url, String savePath, String realName) {
		mHandler = handler;
		mUrl = url;
		tmpPath = savePath;
		mDownloadSize = 0;
		mDeleteFile = false;
		mStarted = false;
		mrealName = realName;
	}

	@Override
	public void run() {
		download(mrealName);
	}

	public void startThread() {
		if (!mStarted) {
			start();
			mStarted = true;
		}
	}

	public int getDownloadedSize() {
		return mDownloadSize;
	}

	@SuppressWarnings("resource")
	private void download(String realName) {
		URL url = null;
		URLConnection con = null;
		InputStream input = null;
		FileOutputStream output = null;
		if (FileHelper.isExists(realName)) {
			Message message = Message.obtain();
			message.what = FileHelper.EXIST_CODE;
			mHandler.sendMessage(message);
			Log.d(TAG, ">>>>>>>>>>file is exist<<<<<<<<<");
		} else {
			int totalSize = 0;
			boolean failed = false;
			try {
				Log.d(TAG, "mUrl === " + mUrl);
				url = new URL(mUrl);
				con = url.openConnection();
				// -1 when the server sends no length; the finally block checks the copied byte
				// count against this value.
				totalSize = con.getContentLength();
				Log.e(TAG, ", mTotalSize === " + totalSize);
				input = con.getInputStream();

				output = new FileOutputStream(tmpPath);
				byte buff[] = new byte[1024];
				// Copies in 1 KB chunks until read returns -1 at the end of the stream.
				do {
					int numread = input.read(buff);
					if (numread == -1) {
						break;
					}
					output.write(buff, 0, numread);
					mDownloadSize += numread;
				} while (true);
			} catch (Exception ex) {
				// Marks the failure so that the finally block does not send a second result
				// message.
				failed = true;
				Message message = Message.obtain();
				message.what = FileHelper.FAIL_CODE;
				mHandler.sendMessage(message);
				Log.v(TAG, ">>>>>>>>>>down file fail<<<<<<<<<");
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException ex) {
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException ex) {
					}
				}
				// When mDeleteFile is set, the temporary file is deleted after both streams close
				// and a 50 ms pause.
				if (mDeleteFile) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException ex) {
					}
					File file = new File(tmpPath);
					file.delete();
				}
				Log.e(TAG, "mDownloadSize === " + mDownloadSize
						+ ", mTotalSize === " + totalSize);
				// With no length given (-1) the end of the stream completes the download; a stream
				// that ends short of the given length is a failure.
				if (!failed && (totalSize < 0 || mDownloadSize == totalSize)) {
					Log.d(TAG, ">>>>>>>>>>down file success<<<<<<<<<");
					// The rename happens before SUCCESS_CODE is sent, so the handler sees the
					// final file in place.
					FileHelper.renameFile(tmpPath, realName);

					Message message = Message.obtain();
					message.what = FileHelper.SUCCESS_CODE;
					mHandler.sendMessage(message);
				} else if (!failed) {
					Message message = Message.obtain();
					message.what = FileHelper.FAIL_CODE;
					mHandler.sendMessage(message);
				}
			}
		}
	}
}
