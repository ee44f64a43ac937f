/*
 * Filter entry with a path, a display name and a flag for marking it as new.
 */
package com.evdatix.wsbox.bean;

/**
 * 滤镜
 */
public class Filter {
	/**
	 * path is an int, not a file path String.
	 */
	private int path;
	private String name;
	private boolean isNew;

	public int getPath() {
		return path;
	}

	public void setPath(int path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
