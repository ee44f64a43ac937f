/*
 * Feeds a list of Filter entries to an adapter view, one row per entry with a preview image, a
 * name and a badge that shows only for new filters. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.wsbox.bean.Filter;
import com.evdatix.wssucaik.R;

import java.util.List;

//滤镜适配器
public class FilterAdapter extends BaseAdapter {

	public Context context;
	private List<Filter> list;
	private LayoutInflater inflater;

	public FilterAdapter(Context context, List<Filter> list) {

		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Filter, so callers that need the entry must
		// read it from the list.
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
			convertView = inflater.inflate(R.layout.item_filter_view, null);
			viewHolder = new ViewHolder();

			viewHolder.item_lvjing_img = ((ImageView) convertView
					.findViewById(R.id.item_lvjing_img));
			viewHolder.item_lvjing_new = ((ImageView) convertView
					.findViewById(R.id.item_lvjing_new));
			viewHolder.item_filter_name = ((TextView) convertView
					.findViewById(R.id.item_filter_name));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Filter filter = list.get(position);
		// getPath is passed to setImageResource, so it must hold a drawable resource id, not a
		// file path.
		viewHolder.item_lvjing_img.setImageResource(filter.getPath());
		// Both branches set visibility because a recycled row keeps the badge state of the filter
		// it showed last.
		if (filter.isNew()) {
			viewHolder.item_lvjing_new.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_lvjing_new.setVisibility(View.GONE);
		}
		viewHolder.item_filter_name.setText(filter.getName());
		return convertView;

	}

	private class ViewHolder {
		public ImageView item_lvjing_img;
		public ImageView item_lvjing_new;
		public TextView item_filter_name;
	}
}
