/*
 * Lists City names in item_popup_area rows, one row per city, reusing recycled rows and only
 * replacing their text.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.wsbox.bean.City;
import com.evdatix.wssucaik.R;

import java.util.List;

/**
 * 地区弹出窗右侧的城市列表
 */
public class SubAdapter extends BaseAdapter {

	private Context context;
	private List<City> list;

	public SubAdapter(Context context, List<City> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list throws here, so the caller must pass at least an empty list; an empty one
		// gives zero rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Same row layout as AreaOneAdapter, but no colours are set here, so rows keep
			// whatever the layout defines.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_area, null);
		}
		((TextView) convertView.findViewById(R.id.popup_area_name)).setText(list.get(position).getName());
		return convertView;
	}
}
