/*
 * Builds its content in onCreate from getHelp(type), adding one inflated text row to the content
 * list for each line. Jokes use the local _jokes_help array, and the other types read arrays from
 * TextData. Closing is left to the listener.
 */
package com.evdatix.wsbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.wsbox.util.TextData;
import com.evdatix.wssucaik.R;

/**
 * Help popup ("图文攻略") of a tool: type 1 small videos, 2 jokes, 3 posters, 4 in-article ads,
 * 5 adding fans. Both buttons go to the listener.
 */
public class PostersHelpDialog extends Dialog implements View.OnClickListener {

	public interface PosterHelpClickListener {
		void onClick(View view);
	}

	// 段子：TextData 没有这一项
	private static final String[] _jokes_help = {"对中意的段子点击【复制】按钮，在朋友圈中粘贴即可分享"};

	private PosterHelpClickListener listener;
	private int type;

	public PostersHelpDialog(Context context, int theme, PosterHelpClickListener listener, int type) {
		super(context, theme);
		this.listener = listener;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_posters_help);
		LinearLayout content = (LinearLayout) findViewById(R.id.poster_help_content);
		for (String line : getHelp(type)) {
			TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_posters_help, content, false);
			text.setText(line);
			content.addView(text);
		}
		findViewById(R.id.poster_help_bt).setOnClickListener(this);
		findViewById(R.id.poster_help_cancle_bt).setOnClickListener(this);
	}

	private static String[] getHelp(int type) {
		switch (type) {
		case 1:
			return TextData._video_help;
		case 2:
			return _jokes_help;
		case 3:
			return TextData._poster_help;
		case 4:
			return TextData._innerADS_help;
		case 5:
			return TextData._addfans_help;
		default:
			// An unknown type shows an empty list with only the buttons.
			return new String[0];
		}
	}

	@Override
	public void onClick(View v) {
		// With a null listener, the buttons do nothing and the dialog stays open.
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
