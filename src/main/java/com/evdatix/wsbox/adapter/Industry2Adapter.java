/*
 * Shows Industry names as single text rows in a popup list, with one of two looks chosen once in
 * the constructor. When isFirstView is false, every row gets a red outlined style and row 0 is
 * drawn as the selected one. When it is true, rows keep the style from the layout. The text views
 * of inflated rows are exposed through the public textViewList.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdatix.wsbox.bean.Industry;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;

public class Industry2Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	public List<Industry> list;
	public List<TextView> textViewList;
	/**
	 * Fixed at construction and changed by no method, so every row of one adapter takes the same
	 * style branch.
	 */
	private boolean isFirstView;

	public Industry2Adapter(Context context, List<Industry> list,
			boolean isFirstView) {
		this.context = context;
		this.list = list;
		this.isFirstView = isFirstView;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textViewList = new ArrayList<TextView>();
		if (textViewList != null) {
			textViewList.clear();
		}
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = inflater
					.inflate(R.layout.item_popup_industry, null);
			viewHolder.industry_textView = ((TextView) convertView
					.findViewById(R.id.industry_textView));
			// Only rows created here are added, so textViewList grows once per inflated view, not
			// once per item. Recycled views are not added again.
			textViewList.add(viewHolder.industry_textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Industry industry = list.get(position);
		viewHolder.industry_textView.setText(industry.getName());
		if (!isFirstView) {
			// The normal style is set before the position check so that a recycled row that had
			// the selected look at position 0 is reset when it is shown at another position.
			viewHolder.industry_textView
					.setBackgroundResource(R.drawable.shape_red_stroke_whit_bg);
			viewHolder.industry_textView.setTextColor(context.getResources()
					.getColor(R.color.red));
			if (position == 0) {
				viewHolder.industry_textView
						.setBackgroundResource(R.drawable.shape_popup_bt_selected);
				viewHolder.industry_textView.setTextColor(context
						.getResources().getColor(R.color.white));
			}
		}
		return convertView;
	}

	public class ViewHolder {
		TextView industry_textView;
	}
}
