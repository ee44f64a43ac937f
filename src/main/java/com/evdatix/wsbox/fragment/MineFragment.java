/*
 * Shows the signed-in user's head image, nickname and chosen industry, and makes each list row
 * open another screen. The user details are reloaded whenever the fragment becomes visible, on
 * resume or when shown again. If no user is logged in, it asks MainActivity to switch to frame 0
 * instead. Logging out clears the stored user data and makes the same switch.
 */
package com.evdatix.wsbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.wsbox.activity.ADSActivity;
import com.evdatix.wsbox.activity.ADSStatisticalActivity;
import com.evdatix.wsbox.activity.AddFansActivity;
import com.evdatix.wsbox.activity.FeedBackActivity;
import com.evdatix.wsbox.activity.HelpActivity;
import com.evdatix.wsbox.activity.IndustryChoiceActivity;
import com.evdatix.wsbox.activity.JokesSharedActivity;
import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.activity.MoreNewsActivity;
import com.evdatix.wsbox.activity.PassWordChangedActivity;
import com.evdatix.wsbox.activity.PersonalCardActivity;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wssucaik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的（第四个标签，登录后显示）：头像、昵称和各功能入口。
 * 每个入口是 fragment_mine 里 mine_rows 下的一行，点击在 onClick 中按 id 处理。
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	private ImageView mine_head;
	private TextView mine_nickname;
	private TextView mine_industry;
	/**
	 * The same default head picture is shown while loading, when the URL is empty and when loading
	 * fails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mine_head_default)
			.showImageForEmptyUri(R.drawable.mine_head_default)
			.showImageOnFail(R.drawable.mine_head_default).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		mine_head = (ImageView) view.findViewById(R.id.mine_head);
		mine_nickname = (TextView) view.findViewById(R.id.mine_nickname);
		mine_industry = (TextView) view.findViewById(R.id.mine_industry);
		LinearLayout rows = (LinearLayout) view.findViewById(R.id.mine_rows);
		// Every child row except the header gets this fragment as its listener, so a new row only
		// needs an id in the layout and a case in onClick.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).getId() != R.id.mine_header) {
				rows.getChildAt(i).setOnClickListener(this);
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs while the fragment is hidden, so this check keeps a hidden tab from
		// reloading or switching frames. Showing it later goes through onHiddenChanged instead.
		if (!isHidden()) {
			showUser();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showUser();
		}
	}

	// 显示当前用户；已退出登录（如修改密码后）则回到首页
	private void showUser() {
		// The login check comes first, so user fields are not read for a signed-out user.
		if (!DatasUtil.isLogin(getActivity())) {
			((MainActivity) getActivity()).changeFrame(0);
			return;
		}
		mine_nickname.setText(DatasUtil.getUserInfo(getActivity(), "NickName"));
		// 行业选择页存入 CashInfo 的行业
		String industry = getActivity().getSharedPreferences("CashInfo", Context.MODE_PRIVATE).getString("Industry", "");
		// An empty stored industry, the default when none was saved, gives the plain label;
		// otherwise the industry follows it.
		mine_industry.setText(industry.length() > 0 ? "选择行业：" + industry : "选择行业");
		ImageLoader.getInstance().displayImage(DatasUtil.getUserInfo(getActivity(), "HeadImageUrl"), mine_head, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_change_password:
			ToolsUtil.activitySkip(getActivity(), PassWordChangedActivity.class, false);
			break;
		case R.id.mine_person_card:
			ToolsUtil.activitySkip(getActivity(), PersonalCardActivity.class, false);
			break;
		case R.id.mine_ads:
			ToolsUtil.activitySkip(getActivity(), ADSActivity.class, false);
			break;
		case R.id.mine_more_news:
			ToolsUtil.activitySkip(getActivity(), MoreNewsActivity.class, false);
			break;
		case R.id.mine_ads_statistical:
			ToolsUtil.activitySkip(getActivity(), ADSStatisticalActivity.class, false);
			break;
		case R.id.mine_jokes:
			ToolsUtil.activitySkip(getActivity(), JokesSharedActivity.class, false);
			break;
		case R.id.mine_industry:
			ToolsUtil.activitySkip(getActivity(), IndustryChoiceActivity.class, false);
			break;
		case R.id.mine_add_fans:
			ToolsUtil.activitySkip(getActivity(), AddFansActivity.class, false);
			break;
		case R.id.mine_feedback:
			ToolsUtil.activitySkip(getActivity(), FeedBackActivity.class, false);
			break;
		case R.id.mine_help:
			// Help is the one entry started directly, because it passes the page title and the
			// help URL as extras.
			Intent intent = new Intent(getActivity(), HelpActivity.class);
			intent.putExtra("Title", "帮助");
			intent.putExtra("Url", ServicePort.GET_HELP_URL);
			startActivity(intent);
			break;
		case R.id.mine_logout:
			DatasUtil.cleanUserData(getActivity(), false);
			((MainActivity) getActivity()).changeFrame(0);
			break;
		}
	}
}
