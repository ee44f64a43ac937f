/*
 * Launch screen that fills the window with the guide fragment.
 */
package com.evdatix.wsbox.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evdatix.wsbox.fragment.GuideFragmentFour;

/**
 * 启动页：显示引导页 GuideFragmentFour，其"立即体验"进入主页并关闭本页
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresh start only: after recreation, the restored fragment is already attached and adding
		// it again would double it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new GuideFragmentFour()).commit();
		}
	}
}
