/*
 * Custom category that points at a base category through kindId and carries its own sortCode,
 * which may be null.
 */
package com.elnolin.eatery.style.bo;

import com.elnolin.bo.Base;

/**
 * 自定义菜类
 */
public class MenuKindCustom extends Base {

	/** 菜类id */
	private String kindId;

	/** 顺序码 */
	private Integer sortCode;

	public String getKindId() {
		return kindId;
	}

	public void setKindId(String kindId) {
		this.kindId = kindId;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
