/*
 * Data holder for a call log or contact entry: number, cached_name, call type, time as a string,
 * duration in seconds and a photo bitmap. It has setters only, so the values cannot be read back
 * through this class.
 */
package com.elnolin.eatery.orderdesk.iphone;

import android.graphics.Bitmap;

/**
 * 通话记录或联系人信息
 */
public class PhoneBean {
	/** 号码 */
	private String number;
	/** 联系人名称 */
	private String cached_name;
	/** 通话类型 */
	private int type;
	/** 通话时间 */
	private String data;
	/** 通话时长(秒) */
	private long duration;
	/** 联系人头像 */
	private Bitmap photo;

	public void setNumber(String number) {
		this.number = number;
	}

	public void setCached_name(String cached_name) {
		this.cached_name = cached_name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
}
