/*
 * Video list cell: a cover image stacked over a VideoView in a frame, with the cover loaded
 * through Universal Image Loader. The video address is only stored until the view is tapped. A tap
 * then hides the cover, attaches playback controls and starts the video. A tap with no address, or
 * while the video is playing, does nothing.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表中的视频播放控件：先显示封面，点击后播放视频地址
 */
public class MyVideoView extends FrameLayout implements View.OnClickListener {
	private VideoView videoView;
	private ImageView coverView;
	private String tmpURI;

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		coverView = new ImageView(context);
		coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Added after the video, so it draws on top and hides the video until playback starts.
		addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(this);
	}

	// 视频地址，点击时才加载
	public void setTmpURI(String uri) {
		tmpURI = uri;
	}

	public void setCoverView(String coverUrl) {
		ImageLoader.getInstance().displayImage(coverUrl, coverView);
	}

	@Override
	public void onClick(View v) {
		// Stops repeated taps from restarting playback.
		if (tmpURI == null || videoView.isPlaying()) {
			return;
		}
		coverView.setVisibility(View.GONE);
		// Each start gets a new MediaController.
		videoView.setMediaController(new MediaController(getContext()));
		videoView.setVideoURI(Uri.parse(tmpURI));
		videoView.start();
	}
}
