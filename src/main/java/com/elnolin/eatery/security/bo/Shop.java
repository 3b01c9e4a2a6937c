/*
 * Shop record holding its entity id, code and name as plain strings; no method checks their format
 * or presence, so any of them may be null.
 */
package com.elnolin.eatery.security.bo;

import com.elnolin.bo.Base;

/**
 * 店铺
 */
public class Shop extends Base {

	/** 实体id */
	private String entityId;

	/** 编码 */
	private String code;

	/** 名称 */
	private String name;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
