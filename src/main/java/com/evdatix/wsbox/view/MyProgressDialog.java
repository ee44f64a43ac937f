/*
 * creatDialog builds a progress dialog with the app's dialog style and progress layout. setMessage
 * then fills in the text and returns the same dialog for chaining.
 */
package com.evdatix.wsbox.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evdatix.wssucaik.R;

/**
 * Modal spinner with a message, shown while a job runs.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog creatDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.Mydialog);
		dialog.setContentView(R.layout.dialog_my_progress);
		// The back key cannot dismiss it, so code must call dismiss.
		dialog.setCancelable(false);
		return dialog;
	}

	public MyProgressDialog setMessage(String message) {
		// Works only after creatDialog has set the layout; otherwise the view lookup finds
		// nothing.
		TextView text = (TextView) findViewById(R.id.my_progress_message);
		text.setText(message);
		return this;
	}
}
