/*
 * Member row stored through Base, a plain bean whose properties are all strings or boxed values,
 * so any of them may be null and is then stored as NULL.
 */
package com.elnolin.card.bo;

import com.elnolin.bo.Base;

/**
 * 会员
 */
public class Customer extends Base {

	/** 姓名 */
	private String name;

	/** 手机号 */
	private String mobile;

	/** 性别 */
	private Short sex;

	/** 所属实体id */
	private String entityId;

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

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
}
