/*
 * Payment record that adds only the id of its bill, totalPayId, to what Base provides.
 */
package com.elnolin.eatery.pay.bo;

import com.elnolin.bo.Base;

/**
 * 付款记录
 */
public class Pay extends Base {

	/** 账单id */
	private String totalPayId;

	public String getTotalPayId() {
		return totalPayId;
	}

	public void setTotalPayId(String totalPayId) {
		this.totalPayId = totalPayId;
	}
}
