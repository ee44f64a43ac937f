/*
 * Card record that can travel two ways. writeToParcel and the private Parcel constructor copy all
 * thirteen fields in one fixed order, while Java serialization covers the same fields under a
 * fixed serialVersionUID. Setters fill a blank card made by the public constructor, and CREATOR is
 * how Android rebuilds one from a Parcel.
 */
package com.evdatix.wsbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 名片（接口 Card 的一条）：Parcelable 供名片页之间传递，Serializable 供本地保存自己的名片
 */
public class PersonCard implements Parcelable, Serializable {
	/**
	 * Fixed so that stored copies remain readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int cardType;
	private String name;
	private String phone;
	private String wechat;
	private String qq;
	private String companyName;
	private String jobName;
	private String vocational;
	private String address;
	private String remark;
	private String logoUrl;
	/**
	 * The field name keeps its capitals. Any new field must be added to both writeToParcel and the
	 * Parcel constructor at the same position.
	 */
	private String QRCodeUrl;

	public PersonCard() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getVocational() {
		return vocational;
	}

	public void setVocational(String vocational) {
		this.vocational = vocational;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getQRCodeUrl() {
		return QRCodeUrl;
	}

	public void setQRCodeUrl(String QRCodeUrl) {
		this.QRCodeUrl = QRCodeUrl;
	}

	/**
	 * Reads back in exactly the order writeToParcel wrote: two ints, then eleven Strings. Moving
	 * one read, say phone before name, would shift every later String into the wrong field.
	 */
	private PersonCard(Parcel in) {
		id = in.readInt();
		cardType = in.readInt();
		name = in.readString();
		phone = in.readString();
		wechat = in.readString();
		qq = in.readString();
		companyName = in.readString();
		jobName = in.readString();
		vocational = in.readString();
		address = in.readString();
		remark = in.readString();
		logoUrl = in.readString();
		QRCodeUrl = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(cardType);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(wechat);
		dest.writeString(qq);
		dest.writeString(companyName);
		dest.writeString(jobName);
		dest.writeString(vocational);
		dest.writeString(address);
		dest.writeString(remark);
		dest.writeString(logoUrl);
		dest.writeString(QRCodeUrl);
	}

	/**
	 * Android finds this static field by name when unparcelling; newArray lets it build typed
	 * arrays of cards.
	 */
	public static final Parcelable.Creator<PersonCard> CREATOR = new Parcelable.Creator<PersonCard>() {
		@Override
		public PersonCard createFromParcel(Parcel in) {
			return new PersonCard(in);
		}

		@Override
		public PersonCard[] newArray(int size) {
			return new PersonCard[size];
		}
	};
}
