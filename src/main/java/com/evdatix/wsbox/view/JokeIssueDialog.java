/*
 * Dialog with a text field and two buttons for writing a joke. Every edit is copied into the
 * static editText, so getEditText can read it without a dialog reference; onCreate clears it. Both
 * button clicks go unchanged to the JokeIssueListener, which tells them apart by view id.
 */
package com.evdatix.wsbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evdatix.wssucaik.R;

/**
 * 段子编写对话框：两个按钮的点击交给 JokeIssueListener，输入内容由 getEditText() 取得
 */
public class JokeIssueDialog extends Dialog implements View.OnClickListener {
	/**
	 * Static, so all instances share it and it keeps its value after the dialog closes until the
	 * next onCreate.
	 */
	private static String editText = "";
	private JokeIssueListener listener;

	public interface JokeIssueListener {
		void onClick(View v);
	}

	public JokeIssueDialog(Context context, int theme, JokeIssueListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_joke_issue);
		// Clears text left over from an earlier dialog.
		editText = "";
		((EditText) findViewById(R.id.joke_issue_dialog_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editText = s.toString();
			}
		});
		findViewById(R.id.joke_issue_dialog_button1).setOnClickListener(this);
		findViewById(R.id.joke_issue_dialog_button2).setOnClickListener(this);
	}

	public static String getEditText() {
		return editText;
	}

	@Override
	public void onClick(View v) {
		// The listener comes from the constructor and must not be null.
		listener.onClick(v);
	}
}
