/*
 * Builds the Intent for the in-app crop screen: the source travels as the Intent data and the
 * destination as MediaStore.EXTRA_OUTPUT. start sets the target class and request code, and
 * getOutput and getError read the result Intent that CropImageActivity returns.
 */
package com.evdatix.wsbox.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 裁剪图片：Crop.of(源, 目标).asSquare().start(activity) 打开本应用的裁剪界面 CropImageActivity，
 * 裁好的图写到目标 Uri，结果回到 onActivityResult(REQUEST_CROP, ...)。
 */
public class Crop {
	public static final int REQUEST_CROP = 6709;
	public static final int RESULT_ERROR = 404;
	/**
	 * Package-private keys shared with CropImageActivity, which reads the square flag and writes
	 * the error.
	 */
	static final String EXTRA_SQUARE = "square";
	static final String EXTRA_ERROR = "error";

	/**
	 * One Intent per builder; asSquare and start modify it in place.
	 */
	private final Intent intent = new Intent();

	private Crop(Uri source, Uri destination) {
		intent.setData(source);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	/** 裁剪框固定为正方形 */
	public Crop asSquare() {
		intent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	public void start(Activity activity) {
		intent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** 裁好的图所在的 Uri */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	/** RESULT_ERROR 时的错误 */
	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
