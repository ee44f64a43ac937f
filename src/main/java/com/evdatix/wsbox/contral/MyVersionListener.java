/*
 * Single-method callback receiving whichever View was clicked; callers tell the buttons apart by
 * id.
 */
package com.evdatix.wsbox.contral;

import android.view.View;

/**
 * MyVersonDialog按钮的点击回调（version_button1立即更新，version_button2以后再说）
 */
public interface MyVersionListener {
	void onClick(View view);
}
