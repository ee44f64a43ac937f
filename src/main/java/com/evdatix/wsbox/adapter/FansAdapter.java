/*
 * Binds a list of User fans to item_fens rows showing an avatar, nickname, sex icon, industry and
 * city, with the child views cached in a ViewHolder in the row tag. The avatar is loaded
 * asynchronously by Universal Image Loader into the row's AutoImageView. remove deletes one user
 * and redraws the list.
 */
package com.evdatix.wsbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.wsbox.bean.User;
import com.evdatix.wsbox.view.AutoImageView;
import com.evdatix.wssucaik.R;

import java.util.List;

public class FansAdapter extends BaseAdapter {

	private Activity context;
	public List<User> list;
	private LayoutInflater inflater;

	public FansAdapter(Activity context, List<User> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		Log.i("fansAdapter", "list 大小：" + (list == null ? 0 : list.size()));
		// A null list counts as zero rows, so getView is not asked for a row until a list is set.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_fens, null);
			holder.attention_image1 = (AutoImageView) convertView
					.findViewById(R.id.attention_image1);
			holder.nickName_textview = (TextView) convertView
					.findViewById(R.id.nickName_textview);
			holder.sex_image = (ImageView) convertView
					.findViewById(R.id.sex_image);
			holder.fans_industry = (TextView) convertView
					.findViewById(R.id.fans_industry);
			holder.fans_location = (TextView) convertView
					.findViewById(R.id.fans_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final User user = list.get(position);
			String headImageUrl = user.getHeaderUrl();
			String nickName = user.getName();
			int sex = user.getSex();
			Log.i("Fans", "Fans 数据 headImageUrl：" + headImageUrl + "nickName:"
					+ nickName + "Sex" + sex);
			// ImageLoader is handed the recycled image view on each bind, so the new avatar
			// replaces whatever the row showed before.
			ImageLoader.getInstance().displayImage(headImageUrl,
					holder.attention_image1);
			holder.nickName_textview.setText(nickName);
			// Only 1 and 2 have an icon; other values clear the one a recycled row still shows.
			if (sex == 1) {
				holder.sex_image.setImageResource(R.drawable.sex_man);
			} else if (sex == 2) {
				holder.sex_image.setImageResource(R.drawable.sex_woman);
			} else {
				holder.sex_image.setImageDrawable(null);
			}
			
			// Each User must carry non-null industry and city objects; a missing one throws while
			// the row is drawn.
			holder.fans_industry.setText(user.getIndustry().getName());
			holder.fans_location.setText(user.getCity().getName());
		return convertView;
	}

	public static class ViewHolder {

		public AutoImageView attention_image1;
		public TextView nickName_textview;
		public ImageView sex_image;
		public TextView fans_industry;
		public TextView fans_location;

	}
	
	/**
	 * Removes by index, so position must lie within the list; the list object is changed in place
	 * and then redrawn.
	 */
	public void remove(int position) {
		list.remove(position);
		// 刷新
		notifyDataSetChanged();
	}

}
