/*
 * Shows an array of drawable resource ids as gallery items and marks at most one of them as
 * selected with a check image. selectedMap holds a true or false flag for each index. setMapData
 * rebuilds it for a chosen position but does not refresh the view itself.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdatix.wssucaik.R;

import java.util.HashMap;
import java.util.Map;

//模板适配器
public class PosterTemplateAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	public int[] list;
	public Map<Integer, Boolean> selectedMap;

	public PosterTemplateAdapter(Context context, int[] list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starts with item 0 selected; an empty array leaves the map empty.
		if (selectedMap == null) {
			selectedMap = new HashMap<Integer, Boolean>();
			setMapData(0);
		}
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_galley, null);
			viewHolder.item_view = ((ImageView) convertView
					.findViewById(R.id.item_galley_view));
			viewHolder.item_galley_selected = ((ImageView) convertView
					.findViewById(R.id.item_galley_selected));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_view.setImageResource(list[position]);
		// The flag is unboxed, so every position needs an entry, and setMapData puts one in for
		// each index from 0 to list.length - 1.
		if (selectedMap.get(position)) {
			viewHolder.item_galley_selected.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_galley_selected.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView item_view;
		public ImageView item_galley_selected;
	}

	/**
	 * Sets true for pos and false for every other index, so pos 2 of 4 gives {0:false, 1:false,
	 * 2:true, 3:false}; a pos outside the array leaves all flags false.
	 */
	public void setMapData(int pos) {
		for (int i = 0; i < list.length; i++) {
			if (i == pos) {
				selectedMap.put(i, true);
			} else {
				selectedMap.put(i, false);
			}
		}
	}
}
