/*
 * Callback a list row calls with the clicked View and its row position.
 */
package com.evdatix.wsbox.contral;

import android.view.View;

/**
 * 文章列表中“植入”按钮的点击回调：传回被点的按钮和所在行
 */
public interface ArticleImplantOnClick {
	void adsOnClick(View v, int position);
}
