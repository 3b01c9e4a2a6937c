/*
 * One entered value of a payment, linked to its Pay through payId. It holds a chosen option's id
 * and free typed text in separate fields, and nothing here requires either one to be set.
 */
package com.elnolin.eatery.pay.bo;

import com.elnolin.bo.Base;

/**
 * 付款明细
 */
public class PayDetail extends Base {

	/** 付款id */
	private String payId;

	/** 选项id */
	private String kindPayDetailOptionId;

	/** 输入内容 */
	private String memo;

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getKindPayDetailOptionId() {
		return kindPayDetailOptionId;
	}

	public void setKindPayDetailOptionId(String kindPayDetailOptionId) {
		this.kindPayDetailOptionId = kindPayDetailOptionId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
