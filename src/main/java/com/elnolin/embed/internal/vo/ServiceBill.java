/*
 * Value object carrying a bill's totalPayId through a getter and setter pair.
 */
package com.elnolin.embed.internal.vo;

/**
 * 账单汇总
 */
public class ServiceBill {

	/** 账单id */
	private String totalPayId;

	public String getTotalPayId() {
		return totalPayId;
	}

	public void setTotalPayId(String totalPayId) {
		this.totalPayId = totalPayId;
	}
}
