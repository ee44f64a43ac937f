/*
 * Decodes the source image once at reduced size and hands it to CropImageView. On done, it cuts
 * the view's crop rectangle out of that decoded bitmap and writes it as PNG to the output Uri. Any
 * exception while loading or saving goes to fail, which logs it and finishes with the error
 * attached.
 */
package com.evdatix.wsbox.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wssucaik.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪界面：显示 getData() 的图片和可拖动、可缩放的裁剪框（asSquare 时为正方形），
 * “完成”把框内的图写到 EXTRA_OUTPUT 并返回 RESULT_OK；读写失败返回 Crop.RESULT_ERROR 和错误。
 */
public class CropImageActivity extends Activity implements OnClickListener {
	/** 解码时较长边的上限 */
	private static final int MAX_SIDE = 2048;
	private CropImageView cropView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		cropView = (CropImageView) findViewById(R.id.crop_image);
		findViewById(R.id.crop_cancel_bt).setOnClickListener(this);
		findViewById(R.id.crop_done_bt).setOnClickListener(this);
		// If loading fails, the view never gets an image; CropImageView ignores drawing and
		// touches while its bitmap is null.
		try {
			bitmap = load(getIntent().getData());
		} catch (Exception e) {
			fail(e);
			return;
		}
		cropView.setImage(bitmap, getIntent().getBooleanExtra(Crop.EXTRA_SQUARE, false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_cancel_bt:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.crop_done_bt:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		Rect r = cropView.getCropRect();
		Uri out = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			// The rectangle is in decoded-bitmap pixels, so a sampled-down source yields a crop at
			// the reduced size. An empty rectangle makes createBitmap throw, which goes to fail.
			Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
			// 本应用缓存里的文件直接写
			OutputStream os = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
					: getContentResolver().openOutputStream(out);
			try {
				cropped.compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
			finish();
		} catch (Exception e) {
			fail(e);
		}
	}

	private void fail(Exception e) {
		LogUtils.e("crop failed", e);
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		finish();
	}

	/** 先读尺寸，按 MAX_SIDE 取样后再解码 */
	private Bitmap load(Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		decode(uri, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Doubling keeps inSampleSize a power of two. For 5000×3000, 5000/1 and 5000/2=2500 both
		// exceed 2048 but 5000/4=1250 does not, so it decodes at about 1250×750.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		// Decodes from a freshly opened stream. A null result, such as for data that is not an
		// image, becomes an IOException.
		Bitmap b = decode(uri, opts);
		if (b == null) {
			throw new IOException("无法读取图片：" + uri);
		}
		return b;
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
