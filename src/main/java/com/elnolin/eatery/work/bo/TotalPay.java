/*
 * Bill record tied to one order by orderId, holding a whole-bill discount rate and a nullable
 * status. Unlike Instance, ratio has no default here, so a new bill starts at 0 until set.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 账单
 */
public class TotalPay extends Base {

	/** 订单id */
	private String orderId;

	/** 整单折扣率 */
	private double ratio;

	/** 状态 */
	private Short status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}
}
