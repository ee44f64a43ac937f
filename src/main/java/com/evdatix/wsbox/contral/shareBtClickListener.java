/*
 * Callback carrying the clicked View and its row position for sharing.
 */
package com.evdatix.wsbox.contral;

import android.view.View;

/**
 * 段子列表的分享按钮点击
 */
public interface shareBtClickListener {
	void onShareClick(View v, int position);
}
