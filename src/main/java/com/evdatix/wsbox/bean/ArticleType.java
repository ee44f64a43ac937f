/*
 * Article category pairing a numeric id with its display name, with no other logic.
 */
package com.evdatix.wsbox.bean;

/**
 * 文章类型
 */
public class ArticleType {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
