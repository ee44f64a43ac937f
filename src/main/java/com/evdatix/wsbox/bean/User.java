/*
 * Serializable user profile: id, avatar URL, name, an int sex, place as City and Province, an
 * Industry, phone and a sort date String.
 */
package com.evdatix.wsbox.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String headerUrl;
	private String name;
	/**
	 * An int code; no values are checked or defined here.
	 */
	private int sex;
	/**
	 * City, Province and Industry are all Serializable, so a whole User serializes. A field of a
	 * non-Serializable type would make that throw NotSerializableException.
	 */
	private City city;
	private Province province;
	private Industry industry;
	private String phone;
	/**
	 * Kept as a String; nothing here parses it.
	 */
	private String sortDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	public Industry getIndustry() {
		return industry;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortDate() {
		return sortDate;
	}

	public void setSortDate(String sortDate) {
		this.sortDate = sortDate;
	}
}
