/*
 * Callback carrying the clicked View and the row position it belongs to.
 */
package com.evdatix.wsbox.contral;

import android.view.View;

/**
 * 段子列表的复制按钮点击
 */
public interface copyBtClickListener {
	void onCopyClick(View v, int position);
}
