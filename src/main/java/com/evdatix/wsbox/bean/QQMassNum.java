/*
 * Group entry of a name and a number, both Strings, shown by QQMassAdapter.
 */
package com.evdatix.wsbox.bean;

/**
 * QQ群
 */
public class QQMassNum {
	private String name;
	/**
	 * Held as a String, so TextView.setText shows it as text rather than treating it as a resource
	 * id.
	 */
	private String number;

	public QQMassNum() {
	}

	public QQMassNum(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
