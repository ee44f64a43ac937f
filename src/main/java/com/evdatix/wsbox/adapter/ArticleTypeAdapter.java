/*
 * Lists ArticleType names as tabs in which at most one position shows as selected, with green text
 * and its underline view visible, while the others are black with the underline gone. The
 * selection lives in selectedMap, keyed by position. The constructor selects position 0 and
 * changeSelected moves the selection, after which the caller has to redraw the list for getView to
 * show it.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.wsbox.bean.ArticleType;
import com.evdatix.wssucaik.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleTypeAdapter extends BaseAdapter {

	private Context context;
	public List<ArticleType> list;
	public Map<Integer, Boolean> selectedMap;
	private LayoutInflater inflater;

	public ArticleTypeAdapter(Context context, List<ArticleType> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (selectedMap == null) {
			selectedMap = new HashMap<Integer, Boolean>();
		}
		// Needs a non-null list, since changeSelected walks list.size(); with an empty list the
		// map stays empty and every row later shows as unselected.
		changeSelected(0);
	}

	public int getCount() {
		Log.d("typeAdapter", "list size is " + list.size());
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_artical_type_view, null);
			holder.articalType = (TextView) convertView
					.findViewById(R.id.item_artical_type);
			holder.articalTypeLine = convertView
					.findViewById(R.id.item_artical_type_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ArticleType type = list.get(position);
		type.getId();
		String typeName = type.getName();
		holder.articalType.setText(typeName);
		// Entries exist only for positions present when changeSelected last ran; a position
		// without one shows unselected.
		if (Boolean.TRUE.equals(selectedMap.get(position))) {
			Log.d("typeAdapter","选中的是 "+position);
			holder.articalType.setTextColor(context.getResources().getColor(
					R.color.green_text_color));
			holder.articalTypeLine.setVisibility(View.VISIBLE);
		} else {
			Log.d("typeAdapter","未选中的是 "+position);
			holder.articalType.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.articalTypeLine.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView articalType;
		public View articalTypeLine;
	}

	/**
	 * Rewrites an entry for every current position, true only at the given one: with four types,
	 * changeSelected(2) leaves {0:false, 1:false, 2:true, 3:false}. A position outside the list
	 * marks them all false. It does not call notifyDataSetChanged.
	 */
	public void changeSelected(int position) {
		for (int i = 0; i < list.size(); i++) {
			if(position == i){
				selectedMap.put(i, true);
			}else{
				selectedMap.put(i, false);
			}
		}
	}
}
