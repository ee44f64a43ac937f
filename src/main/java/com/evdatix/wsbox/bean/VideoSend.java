/*
 * Adds only a name field with a getter to everything VideoBean holds.
 */
package com.evdatix.wsbox.bean;

/**
 * 小视频：与 VideoBean 同一条视频记录，另有发布者昵称
 */
public class VideoSend extends VideoBean {
	private String name;

	public String getName() {
		return name;
	}
}
