/*
 * Its onClick does nothing, so a subclass overriding onClick supplies the behaviour.
 */
package com.evdatix.wsbox.contral;

import android.view.View;

/**
 * MyDialog按钮的点击回调，v为被点击的按钮（dialog_button1确定，dialog_button2取消）
 */
public class MyDialogListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
