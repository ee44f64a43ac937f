/*
 * Serializable province record of a String id and a name.
 */
package com.evdatix.wsbox.bean;

import java.io.Serializable;

/**
 * 省份
 */
public class Province implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public Province() {
	}

	/**
	 * Name comes first and id second, the reverse of the field order.
	 */
	public Province(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
