/*
 * Lists VideoBean items as rows holding a MyVideoView, a title and a button whose tap is reported
 * through the VideoOnClickListener interface with the row's position. getView inflates a fresh row
 * on every call and never reuses convertView. It stores that row's views in the public fields, so
 * those fields refer to the most recently built row.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.wsbox.bean.VideoBean;
import com.evdatix.wsbox.view.MyVideoView;
import com.evdatix.wssucaik.R;

import java.util.List;

public class VideoEmbeddAdapter extends BaseAdapter {

	private Context context;

	public List<VideoBean> data;
	/**
	 * Overwritten on each getView call, so only the last row built can be reached through these
	 * three fields.
	 */
	public MyVideoView videoEmbeddView;
	public TextView videoEmbeddTitleText;
	public ImageButton videoEmbeddBt;
	private LayoutInflater layoutInflater;
	private VideoOnClickListener listener;

	public VideoEmbeddAdapter(Context context, List<VideoBean> data,
			VideoOnClickListener listener) {
		this.context = context;
		this.data = data;
		this.listener = listener;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	// 创建及初始化Adapter
	public VideoEmbeddAdapter(Context context) {
		// Leaves data and listener null, so setData must supply a list before the list view calls
		// getCount.
		this.context = context;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<VideoBean> getData() {
		return data;
	}

	public void setData(List<VideoBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		VideoBean info = data.get(position);
		// 每次都重新加载视图，不复用
		row = layoutInflater.inflate(R.layout.item_video_embedded, null);
		videoEmbeddTitleText = (TextView) row
				.findViewById(R.id.video_embedd_title_view);
		videoEmbeddBt = (ImageButton) row
				.findViewById(R.id.video_embedd_bt_view);
		videoEmbeddView = (MyVideoView) row
				.findViewById(R.id.video_embedd_view);
		videoEmbeddTitleText.setText(info.getTitle());
		videoEmbeddView.setTmpURI(info.getVideoUrl());
		videoEmbeddView.setCoverView(info.getCover());
		// The position is fixed when the row is built, which holds because rows are never reused.
		videoEmbeddBt.setOnClickListener(new ADSVideoClick(position));
		return row;
	}

	private class ADSVideoClick implements View.OnClickListener {
		private int position;

		public ADSVideoClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Calls the listener given to the three-argument constructor, passing the button view
			// and the row position.
			listener.onClick(v, position);
		}
	}

	public interface VideoOnClickListener {
		void onClick(View v, int position);
	}

}
