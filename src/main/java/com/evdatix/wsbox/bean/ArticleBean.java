/*
 * Article record of ids, text fields and two counters, held as plain getters and setters. Because
 * it is Serializable, a whole instance can go into an Intent extra or another Java serialization
 * stream as one object.
 */
package com.evdatix.wsbox.bean;

import java.io.Serializable;

/**
 * 文章
 */
public class ArticleBean implements Serializable {
	/**
	 * Fixed version number, so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int userId;
	private String cover;
	private String url;
	private String title;
	private String description;
	/**
	 * Kept as whatever String was set; nothing here parses or validates it.
	 */
	private String publishDate;
	/**
	 * readNum and likeNum are plain ints with no range checks; the setters accept any value,
	 * negatives included.
	 */
	private int readNum;
	private int likeNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
}
