/*
 * Binds ArticleBean items to news rows that show a cover image, a title, a read count and a
 * publish date. The cover is loaded asynchronously by the shared Universal Image Loader instance
 * into the row's ImageView, while the text fields are set directly. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package com.evdatix.wsbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wssucaik.R;

import java.util.List;

//首页适配器
public class MainNewsAdapter extends BaseAdapter {

	private Activity context;
	public List<ArticleBean> list;
	private LayoutInflater inflater;

	public MainNewsAdapter(Activity context, List<ArticleBean> list) {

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
			convertView = inflater.inflate(R.layout.item_main_news, null);
			// Setting the tag before the views are found works because the same holder object is
			// filled in on the next lines.
			convertView.setTag(viewHolder);
			viewHolder.news_bit = ((ImageView) convertView
					.findViewById(R.id.news_bit));
			viewHolder.news_title = ((TextView) convertView
					.findViewById(R.id.news_title));
			viewHolder.main_news_items_reader_sum = ((TextView) convertView
					.findViewById(R.id.main_news_items_reader_sum));
			viewHolder.main_news_item_time = ((TextView) convertView
					.findViewById(R.id.main_news_item_time));
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArticleBean artical = list.get(position);
		// displayImage is called on every bind, so a recycled ImageView is rebound to the current
		// cover URL and the library does not place an older row's image into it.
		ImageLoader.getInstance().displayImage(artical.getCover(),
				viewHolder.news_bit);
		viewHolder.news_title.setText(artical.getTitle());
		// The count goes through String.valueOf so it is shown as text; an int passed straight to
		// setText would be read as a string resource id.
		viewHolder.main_news_items_reader_sum.setText(String
				.valueOf(artical.getReadNum()));
		viewHolder.main_news_item_time.setText(artical.getPublishDate());

		return convertView;

	}

	private class ViewHolder {
		public ImageView news_bit;
		public TextView news_title;
		public TextView main_news_items_reader_sum;
		public TextView main_news_item_time;
	}

}
