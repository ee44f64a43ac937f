/*
 * Shows an enlarged QR code in a dialog that closes on any tap. The layout and its image view
 * exist only after onCreate, which runs when the dialog is first shown. So setQRCodeImg must
 * follow show(), and ImageLoader then fills the image from the URL.
 */
package com.evdatix.wsbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdatix.wssucaik.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 名片库中放大显示名片的微信二维码，点击任意处关闭
 */
public class QRCodeShowDialog extends Dialog implements View.OnClickListener {
	private ImageView qrCodeImg;

	public QRCodeShowDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qrcode_show);
		qrCodeImg = (ImageView) findViewById(R.id.qrcode_show_img);
		// The listener sits on the view that fills the dialog, so a tap anywhere dismisses it.
		findViewById(R.id.qrcode_show_view).setOnClickListener(this);
	}

	/** 在 show() 之后调用：加载二维码图片 */
	public void setQRCodeImg(String url) {
		ImageLoader.getInstance().displayImage(url, qrCodeImg);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
