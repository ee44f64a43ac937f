/*
 * Dialog announcing a new version. It shows the version name after 发现新版本 along with the update
 * log, and it sends both button clicks to the listener. onCreate sizes the window to four fifths
 * of the screen width. The activity is used only to read the display width.
 */
package com.evdatix.wsbox.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.wsbox.contral.MyVersionListener;
import com.evdatix.wssucaik.R;

/**
 * New-version dialog: the version name and its update log, with "立即更新" (version_button1) and
 * "以后再说" (version_button2) going to the listener. It is 80 % as wide as the activity's screen.
 */
public class MyVersonDialog extends Dialog implements View.OnClickListener {

	private String versionName;
	private String updateLog;
	private MyVersionListener listener;
	private Activity activity;

	public MyVersonDialog(Context context, String versionName, String updateLog, MyVersionListener listener,
			Activity activity) {
		super(context, R.style.Mydialog);
		this.versionName = versionName;
		this.updateLog = updateLog;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_version);
		((TextView) findViewById(R.id.version_name)).setText("发现新版本 " + versionName);
		((TextView) findViewById(R.id.version_log)).setText(updateLog);
		findViewById(R.id.version_button1).setOnClickListener(this);
		findViewById(R.id.version_button2).setOnClickListener(this);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Integer math floors: a 1080 px display gives 864 px. The change takes effect when the
		// attributes are written back.
		params.width = activity.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// With no listener, the buttons do nothing and the dialog stays open.
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
