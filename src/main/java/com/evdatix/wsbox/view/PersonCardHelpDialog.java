/*
 * Help dialog for the business card screens. It reuses the poster help layout, adds one inflated
 * text row per entry of _card_help to the content list, and closes on either button.
 */
package com.evdatix.wsbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.wssucaik.R;

/**
 * 名片的图文攻略：两个按钮都关闭对话框
 */
public class PersonCardHelpDialog extends Dialog implements View.OnClickListener {
	private static final String[] _card_help = {"1、名片库：查看大家发布的名片，点击一张可左右滑动浏览，点【二维码】放大微信二维码，长按名片可保存到手机",
			"2、我的名片：点击编辑，填写资料并上传头像和微信二维码，保存后即发布到名片库",
			"3、点击换模板可在五种名片样式间切换，点击保存把名片存为图片并记住所选模板，之后可点右上角分享"};

	public PersonCardHelpDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_posters_help);
		LinearLayout content = (LinearLayout) findViewById(R.id.poster_help_content);
		for (String line : _card_help) {
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params; the next lines add it explicitly.
			TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_posters_help, content, false);
			text.setText(line);
			content.addView(text);
		}
		findViewById(R.id.poster_help_bt).setOnClickListener(this);
		findViewById(R.id.poster_help_cancle_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons have the same effect.
		dismiss();
	}
}
