package com.evdatix.wsbox;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up universal-image-loader once, before any list calls ImageLoader.getInstance().displayImage.
 */
public class WsBoxApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The default configuration is built from this Application context, so it lives as long as
		// the process.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
