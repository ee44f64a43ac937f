/*
 * Shows the home screen with a login icon and a video button. The icon is placed at a top margin
 * taken from the screen height, and its image is refreshed from the stored login state on every
 * resume. Tapping the icon opens LoginActivity when logged out, or asks the host to switch to
 * frame 3. Tapping the video button opens VideoSendActivity.
 */
package com.evdatix.wsbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.activity.VideoSendActivity;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wssucaik.R;

public class MainFragment extends Fragment implements View.OnClickListener {

	private ImageView main_login_bt;
	private LinearLayout video_view_bt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		main_login_bt = (ImageView) view.findViewById(R.id.main_login_img);
		// These new params replace the ones from the XML, so any rules set there are lost;
		// centering is added again below. The icon's parent must be a RelativeLayout for these
		// params to apply.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, getLoginIconTopMargin(), 0, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		main_login_bt.setLayoutParams(layoutParams);
		video_view_bt = (LinearLayout) view.findViewById(R.id.video_view_bt);
		main_login_bt.setOnClickListener(this);
		video_view_bt.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs again after returning from LoginActivity, so the icon shows a new login at
		// once.
		if (!DatasUtil.isLogin(getActivity())) {
			main_login_bt.setImageResource(R.drawable.main_dl_no);
		} else {
			main_login_bt.setImageResource(R.drawable.main_dl_yes);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_login_img) {
			if (!DatasUtil.isLogin(getActivity())) {
				ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
			} else {
				((MainActivity) getActivity()).changeFrame(3);
			}
		} else if (v.getId() == R.id.video_view_bt)  {
			ToolsUtil.activitySkip(getActivity(), VideoSendActivity.class, false);
		}
	}

	public int getLoginIconTopMargin() {
		// The screen height is divided by 2.5, and the result is truncated to an int. For example,
		// 1366 becomes 546.4, which gives 546; 1920 gives 768.
		return (int) (Util.getScreenHeight(getActivity()) / 2.5);
	}
}
