/*
 * Confirm dialog with a message and two buttons. The labels default to 确定 and 取消 unless the
 * six-argument constructor supplies them. Both buttons share one listener object, which tells them
 * apart by view id and handles dismissing. The constructor stores the text and listener, and
 * onCreate applies them to the views after setting the layout.
 */
package com.evdatix.wsbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evdatix.wsbox.contral.MyDialogListener;
import com.evdatix.wssucaik.R;

/**
 * Two-button confirm dialog showing a message. Both buttons (dialog_button1 confirm,
 * dialog_button2 cancel) go to the listener, which dismisses the dialog itself.
 */
public class MyDialog extends Dialog {

	private MyDialogListener listener;
	private String message;
	/**
	 * Defaults used by the four-argument constructor; the other constructor replaces them, even
	 * with null.
	 */
	private String confirmText = "确定";
	private String cancelText = "取消";

	public MyDialog(Context context, int theme, MyDialogListener listener, String message, String confirmText,
			String cancelText) {
		super(context, theme);
		this.listener = listener;
		this.message = message;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	public MyDialog(Context context, String message, int theme, MyDialogListener listener) {
		super(context, theme);
		this.listener = listener;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		Button confirm = (Button) findViewById(R.id.dialog_button1);
		Button cancel = (Button) findViewById(R.id.dialog_button2);
		confirm.setText(confirmText);
		cancel.setText(cancelText);
		// The listener is passed straight to setOnClickListener, so MyDialogListener must be a
		// View.OnClickListener.
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}
}
