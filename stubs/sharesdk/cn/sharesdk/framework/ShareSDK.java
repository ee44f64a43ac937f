/*
 * Stand-in for ShareSDK's ShareSDK (cn.sharesdk), which no registry serves: sharing goes through
 * Android's own share chooser (see OnekeyShare), so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK's setup.
	 */
	public static void initSDK(Context context) {
	}
}
