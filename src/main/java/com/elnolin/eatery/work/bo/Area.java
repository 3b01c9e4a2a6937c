/*
 * Plain data holder for a dining area with a name, a code and a nullable sort code. Seat and
 * FeePlan refer back to an area through their areaId fields.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 区域
 */
public class Area extends Base {

	/** 名称 */
	private String name;

	/** 编码 */
	private String code;

	/** 顺序码 */
	private Integer sortCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
