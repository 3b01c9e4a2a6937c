/*
 * Plain data holder for a specification entry with a name and a nullable sort code; SpecDetailVO
 * pairs it with a dish's MenuSpecDetail.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 规格明细
 */
public class SpecDetail extends Base {

	/** 名称 */
	private String name;

	/** 顺序码 */
	private Integer sortCode;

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
