/*
 * Plain bean for a payment method: name, kind, change flag and sort order. Every field is an
 * object type that may be null, and nothing here interprets the kind or flag values.
 */
package com.elnolin.eatery.pay.bo;

import com.elnolin.bo.Base;

/**
 * 付款方式
 */
public class KindPay extends Base {

	/** 名称 */
	private String name;

	/** 类别 */
	private Short kind;

	/** 是否找零 */
	private Short isCharge;

	/** 顺序码 */
	private Integer sortCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public Short getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(Short isCharge) {
		this.isCharge = isCharge;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
