/*
 * Dictionary entry; grouping entries by dicCode and ordering them by sortCode is left to callers,
 * and sortCode is an Integer that may be null.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 字典项，dicCode为所属字典编码（如TC_REASON）
 */
public class DicItem extends Base {

	/** 字典编码 */
	private String dicCode;

	/** 名称 */
	private String name;

	/** 顺序码 */
	private Integer sortCode;

	public String getDicCode() {
		return dicCode;
	}

	public void setDicCode(String dicCode) {
		this.dicCode = dicCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
