/*
 * Stores only the entityId of the merchant and its display name on top of Base; both are plain
 * strings that may be null.
 */
package com.elnolin.eatery.security.bo;

import com.elnolin.bo.Base;

/**
 * 会员卡联盟中的商户
 */
public class Member extends Base {

	/** 实体id */
	private String entityId;

	/** 名称 */
	private String name;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
