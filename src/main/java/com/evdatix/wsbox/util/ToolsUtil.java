/*
 * Static Activity helpers: one starts another activity and can finish the current one. The other
 * three write PNG files, from a view's drawing cache to a given path or to the image directory, or
 * from a given bitmap. The save methods catch and print every exception instead of throwing, so
 * callers get no failure signal; saveViewBitmap2's toast appears only when the picture was
 * written.
 */
package com.evdatix.wsbox.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 提供各类方法的工具类
 *
 */
public class ToolsUtil {

	/**
	 * 界面跳转
	 * @param context 当前环境
	 * @param clazz 目标activity
	 * @param isFinish 该 activity 是否finish
	 */
	public static void activitySkip(Activity context,Class<?> clazz, boolean isFinish) {
		// startActivity is called before finish. With isFinish true the current activity closes,
		// so Back does not return to it.
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
		if(isFinish)
			context.finish();
	}

	/**
	 * 截取屏幕的一块图片
	 * @param context
	 * @param view
	 * @param filePath
	 */
	public static void
	
	saveViewBitmap(Activity context,View view,String filePath) {
		// 获得View
		view.setDrawingCacheEnabled(true);
		// The cache is enabled just before this call so the view's current content is captured. If
		// getDrawingCache returns null, nothing is written and the cache is still disabled below.
		Bitmap tBitmap = view.getDrawingCache();

		if (null != tBitmap) {
			BufferedOutputStream bos = null;
			try {
				// 文件保存
				File myCaptureFile = new File(filePath);
				// An existing file at the path is overwritten. If the path cannot be opened, the
				// exception is caught below and no file is written.
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				tBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
				Log.d("saveBitmap", "海报存储ok："+filePath);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// bos is null when opening the stream failed. Errors from close are ignored.
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// Runs whether or not the save succeeded, so the view never stays in drawing-cache mode.
		view.setDrawingCacheEnabled(false);
	} 
	
	/**
	 * 保存自定义的海报
	 * @param context
	 * @param view
	 * @param name
	 */
	public static void
	saveViewBitmap2(Activity context,View view,String name) {
		// 获得View
		view.setDrawingCacheEnabled(true);
		Bitmap tBitmap = view.getDrawingCache();
		// The name is used as given; for example, "poster" becomes getImgDir() + "/poster.png".
		String filePath = FileHelper.getImgDir() + "/" + name + ".png";
		if (null != tBitmap) {
			BufferedOutputStream bos = null;
			try {
				// 文件保存
				File myCaptureFile = new File(filePath);
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// PNG ignores the quality value. The toast, shown only when the picture was
				// written, shows the path before the stream is flushed.
				if (tBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos))
					Toast.makeText(context, "已保存至：" + filePath, Toast.LENGTH_LONG).show();
				Log.d("saveBitmap", "海报存储ok："+filePath);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		view.setDrawingCacheEnabled(false);
	}

	/**
	 * Writes a bitmap the caller already has, with no drawing cache involved. Failures are only
	 * printed.
	 */
	public static void saveBitmapFile(Bitmap bitmap,String filePath){
		BufferedOutputStream bos = null;
		try {
			File file=new File(filePath);
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality value 90 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bos.flush();
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
