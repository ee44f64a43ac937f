/*
 * Shows a list of drawable resource ids as square images, one per item_daili_image_view row, and
 * reuses rows through a holder kept in the view tag.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdatix.wsbox.util.ImageUtil;
import com.evdatix.wssucaik.R;

import java.util.List;

public class DailiAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each entry is a drawable resource id handed as is to setImageResource, and the list size
	 * sets the row count.
	 */
	public List<Integer> imgId;
	private LayoutInflater inflater;
	public List<String> imgPath;

	public DailiAdapter(Context context, List<Integer> imgId) {
		this.context = context;
		this.imgId = imgId;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		return imgId.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = inflater.inflate(R.layout.item_daili_image_view,
					null);
			holder.item_imageView = (ImageView) convertView
					.findViewById(R.id.item_daili_imageView);
			// Width and height both come from ImageUtil.setInnerPicWdith, so the image is square.
			// They are set only when a row is first inflated, and recycled rows keep that size.
			holder.item_imageView.getLayoutParams().width = ImageUtil
					.setInnerPicWdith(context);
			holder.item_imageView.getLayoutParams().height=ImageUtil.setInnerPicWdith(context);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		holder.item_imageView.setImageResource(imgId.get(position));
		return convertView;
	}

	private class Viewholder {

		public ImageView item_imageView;

	}
}
