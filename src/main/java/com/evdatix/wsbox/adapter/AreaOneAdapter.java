/*
 * Binds a Province list to rows of item_popup_area. The index last given to setSelectedPosition is
 * drawn white with red text, and all other rows get the unselected background with black text.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.wsbox.bean.Province;
import com.evdatix.wssucaik.R;

import java.util.List;

/**
 * 地区弹出窗左侧的省份列表，选中的省份高亮
 */
public class AreaOneAdapter extends BaseAdapter {

	private Context context;
	private List<Province> list;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public AreaOneAdapter(Context context, List<Province> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index; rows change colour when getView runs again, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_area, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.popup_area_name);
		name.setText(list.get(position).getName());
		// Both branches set background and text colour because a recycled row still carries the
		// colours of the row it last showed.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			name.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.area_unselected_bg_d));
			name.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
}
