/*
 * Fills item_qqmass rows with each QQMassNum's name and number. Row views are recycled, and both
 * text fields are rewritten on every bind.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.wsbox.bean.QQMassNum;
import com.evdatix.wssucaik.R;

import java.util.List;

/**
 * QQ groups: one cell per group with its name and number.
 */
public class QQMassAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<QQMassNum> list;

	public QQMassAdapter(Context context, List<QQMassNum> list) {
		// One inflater is taken from the context at construction and reused for every row.
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the layout params from the XML, while
			// leaving it to the list to add the row itself.
			convertView = inflater.inflate(R.layout.item_qqmass, parent, false);
		}
		QQMassNum qq = list.get(position);
		((TextView) convertView.findViewById(R.id.qqmass_name)).setText(qq.getName());
		((TextView) convertView.findViewById(R.id.qqmass_number)).setText(qq.getNumber());
		return convertView;
	}
}
