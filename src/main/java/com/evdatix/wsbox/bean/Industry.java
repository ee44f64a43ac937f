/*
 * Serializable industry record of id, name and tag; User and VideoBean hold it by reference.
 */
package com.evdatix.wsbox.bean;

import java.io.Serializable;

/**
 * 行业
 */
public class Industry implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String tag;

	public Industry() {
	}

	/**
	 * Sets only id and name; tag stays null.
	 */
	public Industry(int id, String name) {
		this.id = id;
		this.name = name;
	}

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

	public void setTag(String tag) {
		this.tag = tag;
	}
}
