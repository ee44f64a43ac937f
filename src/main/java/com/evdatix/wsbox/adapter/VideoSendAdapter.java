/*
 * Lists VideoSend items as rows with a nickname, title, date, header image, a MyVideoView and a
 * save button. Every getView call inflates a new row instead of reusing convertView, and the
 * public view fields end up pointing at the last row built. A tap on the save button reports only
 * the row position to the SaveVideoListener registered through setSaveVideoListener, which must be
 * set before any row is tapped.
 */
package com.evdatix.wsbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.wsbox.bean.VideoSend;
import com.evdatix.wsbox.view.MyVideoView;
import com.evdatix.wssucaik.R;

import java.util.List;

//视频演示适配器
public class VideoSendAdapter extends BaseAdapter {
	private List<VideoSend> data;
	private Context context;

	public TextView videoNameText;
	public TextView videoTitleText;
	public TextView videoTimeText;
	public MyVideoView videoView;
	public ImageView videoNameImg;
	public Button videoSaveBt;
	private LayoutInflater layoutInflater;
	/**
	 * Null until setSaveVideoListener is called, since neither constructor sets it.
	 */
	private SaveVideoListener listener;

	public void setSaveVideoListener(SaveVideoListener listener) {
		this.listener = listener;
	}

	// 创建及初始化Adapter
	public VideoSendAdapter(Context context, List<VideoSend> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	// 创建及初始化Adapter
	public VideoSendAdapter(Context context) {
		// Leaves data null, so setData must be called before the list view asks for getCount.
		this.context = context;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<VideoSend> getData() {
		return data;
	}

	/**
	 * Only swaps the reference; the list view shows the new data once the caller notifies it.
	 */
	public void setData(List<VideoSend> data) {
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
		VideoSend info = data.get(position);
		// 加载自定义的Item对象
		row = layoutInflater.inflate(R.layout.item_video_send, null);

		videoNameText = ((TextView) row
				.findViewById(R.id.video_send_item_nickname));
		videoTitleText = ((TextView) row
				.findViewById(R.id.video_send_item_describle));
		videoTimeText = ((TextView) row
				.findViewById(R.id.video_send_item_date));
		videoNameImg = ((ImageView) row
				.findViewById(R.id.video_send_item_headerImg));
		videoView = ((MyVideoView) row
				.findViewById(R.id.video_play_view));
		videoSaveBt = ((Button) row
				.findViewById(R.id.video_send_item_popup_bt));
		// The listener object captures the position when the row is built, which stays correct
		// because every row is freshly inflated.
		videoSaveBt.setOnClickListener(new SaveClickListener(position));
		videoNameText.setText(info.getName());
		videoTitleText.setText(info.getTitle());
		videoTimeText.setText(info.getDate());
		videoView.setTmpURI(info.getVideoUrl());
		videoView.setCoverView(info.getCover());

		return row;
	}

	private class SaveClickListener implements View.OnClickListener {
		private int position;

		public SaveClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The receiver gets no view, only the index into the data list.
			listener.saveVideo(position);
		}
	}

	public interface SaveVideoListener {
		void saveVideo(int position);
	}

}
