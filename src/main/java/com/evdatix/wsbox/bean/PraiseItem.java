/*
 * Like record with its own id, a date String, an int type and the User who gave it; Task keeps a
 * list of them.
 */
package com.evdatix.wsbox.bean;

/**
 * 点赞
 */
public class PraiseItem {
	private String id;
	private String date;
	private int type;
	private User user;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
