/*
 * Video record of id, title, description, cover and video URLs, date, play count, an int state and
 * an Industry; VideoSend extends it with a name.
 */
package com.evdatix.wsbox.bean;

/**
 * 视频信息（接口 Video 的一条）
 */
public class VideoBean {
	private int id;
	private String title;
	private String description;
	private String cover;
	private String videoUrl;
	private String date;
	private int playNum;
	private int state;
	/**
	 * Unlike the Industry it holds, this class is not Serializable, so a VideoBean cannot go
	 * through Java serialization as it is.
	 */
	private Industry industry;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}
}
