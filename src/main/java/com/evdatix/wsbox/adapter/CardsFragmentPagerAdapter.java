/*
 * Feeds a ViewPager with one fragment per PersonCard, choosing among five PersonCardSelfFragment
 * classes by the card's type. Each fragment is built from the card with two null arguments and
 * true. FragmentPagerAdapter calls getItem only for a position whose fragment the FragmentManager
 * does not already hold.
 */
package com.evdatix.wsbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment1;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment2;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment3;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment4;
import com.evdatix.wsbox.fragment.PersonCardSelfFragment5;

import java.util.ArrayList;

public class CardsFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<PersonCard> datas;

	public CardsFragmentPagerAdapter(FragmentManager fm, ArrayList<PersonCard> datas) {
		super(fm);
		this.datas = datas;
	}

	@Override
	public Fragment getItem(int position) {
		PersonCard user = datas.get(position);
		int type = user.getCardType();
		Fragment fragment = null;
		// Types 1 to 5 pick the matching fragment class; any other type, such as 0 or 7, falls
		// back to PersonCardSelfFragment1.
		if (type == 1) {
			fragment = PersonCardSelfFragment1.newInstance(user, null, null,
					true);
		} else if (type == 2) {
			fragment = PersonCardSelfFragment2.newInstance(user, null, null,
					true);
		} else if (type == 3) {
			fragment = PersonCardSelfFragment3.newInstance(user, null, null,
					true);
		} else if (type == 4) {
			fragment = PersonCardSelfFragment4.newInstance(user, null, null,
					true);
		} else if (type == 5) {
			fragment = PersonCardSelfFragment5
					.newInstance(user, null, null, true);
		} else {
			fragment = PersonCardSelfFragment1.newInstance(user, null, null,
					true);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Passes the call straight to the superclass without change.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		return super.instantiateItem(container, position);
	}
}
