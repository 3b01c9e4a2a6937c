/*
 * Plain data holder for a taste option: a name, the id of the dish category it belongs to and a
 * nullable sort code, exposed through getters and setters on top of Base.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 口味
 */
public class Taste extends Base {

	/** 名称 */
	private String name;

	/** 菜类id */
	private String kindMenuId;

	/** 顺序码 */
	private Integer sortCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
