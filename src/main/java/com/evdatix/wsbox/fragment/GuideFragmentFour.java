/*
 * Shows the last guide page, whose single button moves the user on to MainActivity only when a
 * network check passes. Otherwise the page stays open and a centered toast shows a
 * network-condition message. On success the hosting activity is finished, so the back key does not
 * return to the guide.
 */
package com.evdatix.wsbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evdatix.wsbox.activity.MainActivity;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.NetCheckUtil;
import com.evdatix.wssucaik.R;

public class GuideFragmentFour extends Fragment {

	private ImageButton user_now_button;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means layout attributes on the XML root element are not
		// applied against the container.
		View view = inflater.inflate(R.layout.guide4_fragment, null);
		ViewGroup vGroup = (ViewGroup) view.getParent();
		if (vGroup != null) {
			vGroup.removeAllViewsInLayout();
		}
		user_now_button = (ImageButton) view.findViewById(R.id.user_now_button);
		user_now_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (NetCheckUtil.isOpenNetwork(getActivity())) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
					// Finishing the host drops the guide from the back stack once the main screen
					// has been started.
					getActivity().finish();
				} else {
					LogUtils.showCenterToast(getActivity(), getResources().getString(R.string.network_condition));
				}
				
			}
		});

		return view;
	}
}
