/*
 * Registered customer row stored through Base, a plain bean with contact details plus the server
 * and path of an avatar image; it adds no behavior.
 */
package com.elnolin.card.bo;

import com.elnolin.bo.Base;

/**
 * 注册顾客
 */
public class CustomerRegister extends Base {

	/** 姓名 */
	private String name;

	/** 手机号 */
	private String mobile;

	/** 性别 */
	private Short sex;

	/** 头像服务器 */
	private String server;

	/** 头像路径 */
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Short getSex() {
		return sex;
	}

	public void setSex(Short sex) {
		this.sex = sex;
	}

	public String getServer() {
		return server;
	}

	/**
	 * Server and path are kept as two values; nothing here joins them into one address.
	 */
	public void setServer(String server) {
		this.server = server;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
