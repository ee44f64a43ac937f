/*
 * Post record bundling its author as a User, its text content, achievement text both as one String
 * and as a list, and a date. It also holds a reward amount, a type, and the lists of PraiseItem
 * and Comment attached to it.
 */
package com.evdatix.wsbox.bean;

import java.util.List;

/**
 * 动态
 */
public class Task {
	private String id;
	private User user;
	private String content;
	private String achievement;
	/**
	 * Separate from achievement; setting one does not update the other.
	 */
	private List<String> achievements;
	private String date;
	/**
	 * A double, so fractional amounts are kept as binary floating point.
	 */
	private double rewards;
	private String type;
	/**
	 * Both lists are null until set, and the getters return the stored reference with no empty
	 * default.
	 */
	private List<PraiseItem> praiseList;
	private List<Comment> commentList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getAchievement() {
		return achievement;
	}

	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

	public List<String> getAchievements() {
		return achievements;
	}

	public void setAchievements(List<String> achievements) {
		this.achievements = achievements;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getRewards() {
		return rewards;
	}

	public void setRewards(double rewards) {
		this.rewards = rewards;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<PraiseItem> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<PraiseItem> praiseList) {
		this.praiseList = praiseList;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}
}
