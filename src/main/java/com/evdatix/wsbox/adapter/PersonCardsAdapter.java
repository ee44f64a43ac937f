/*
 * Binds PersonCard entries to card rows with a logo loaded by the Universal Image Loader and three
 * text fields for the name, job name and vocational text. The constructor wipes the loader's disk
 * and memory caches, so any logo is fetched again after a new instance is built. Rows are reused
 * through a static ViewHolder kept in the view tag.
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
import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;

//个人卡片显示的适配器
public class PersonCardsAdapter extends BaseAdapter {

	private ArrayList<PersonCard> datas;
	private Activity context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	public PersonCardsAdapter(Activity ctx, ArrayList<PersonCard> datas) {
		super();
		this.context = ctx;
		this.datas = datas;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getInstance returns the loader shared by the whole process, so clearing its caches here
		// also affects every other screen that uses it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the PersonCard; read datas to get the entry.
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
			convertView = inflater.inflate(R.layout.item_peron_card, null);
			viewHolder.cardImg = ((ImageView) convertView
					.findViewById(R.id.person_card_item_img));
			viewHolder.nameTextView = ((TextView) convertView
					.findViewById(R.id.person_card_item_name));
			viewHolder.hangyeTextView = ((TextView) convertView
					.findViewById(R.id.person_card_item_hangye));
			viewHolder.yewuTextView = ((TextView) convertView
					.findViewById(R.id.person_card_item_yewu));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PersonCard user = datas.get(position);
		// Called on every bind so that a recycled row's ImageView is pointed at the current card's
		// logo URL.
		imageLoader.displayImage(user.getLogoUrl(), viewHolder.cardImg);
		viewHolder.nameTextView.setText(user.getName());
		viewHolder.hangyeTextView.setText(user.getJobName());
		viewHolder.yewuTextView.setText(user.getVocational());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView cardImg;
		public TextView nameTextView;
		public TextView hangyeTextView;
		public TextView yewuTextView;
	}

}
