/*
 * Shows each colour string as a plain View filled with that colour, 32dp tall and as wide as its
 * cell. Recycled Views are reused and only their background is repainted.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

//文字颜色适配器：每格一块颜色
public class ColorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each entry must be a string Color.parseColor accepts, such as "#FF0000". An unparsable one
	 * throws IllegalArgumentException inside getView.
	 */
	public String[] colors;

	public ColorAdapter(Context context, String[] colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(context);
			// 32dp converted to pixels and truncated: at density 2.0 that is 64 px, at 1.5 it is
			// 48 px.
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		convertView.setBackgroundColor(Color.parseColor(colors[position]));
		return convertView;
	}
}
