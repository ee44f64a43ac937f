/*
 * Comment record holding its author and the replied-to user as User objects, its text and date as
 * Strings, and the id of the item it belongs to.
 */
package com.evdatix.wsbox.bean;

/**
 * 评论
 */
public class Comment {
	private String id;
	private String date;
	private User user;
	private String content;
	/**
	 * A second User separate from the author; like every field here, it stays null unless set.
	 */
	private User toReplyUser;
	private String momentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public User getToReplyUser() {
		return toReplyUser;
	}

	public void setToReplyUser(User toReplyUser) {
		this.toReplyUser = toReplyUser;
	}

	public String getMomentId() {
		return momentId;
	}

	public void setMomentId(String momentId) {
		this.momentId = momentId;
	}
}
