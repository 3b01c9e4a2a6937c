/*
 * One choice offered under a payment detail, linked to its KindPayDetail through kindPayDetailId.
 * sortCode is an Integer and may be null, so callers that sort must handle that case.
 */
package com.elnolin.eatery.pay.bo;

import com.elnolin.bo.Base;

/**
 * 付款明细的选项
 */
public class KindPayDetailOption extends Base {

	/** 付款明细id */
	private String kindPayDetailId;

	/** 名称 */
	private String name;

	/** 顺序码 */
	private Integer sortCode;

	public String getKindPayDetailId() {
		return kindPayDetailId;
	}

	public void setKindPayDetailId(String kindPayDetailId) {
		this.kindPayDetailId = kindPayDetailId;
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
