package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 账单
 */
public class TotalPay extends Base {

	/** 订单id */
	private String orderId;

	/** 原价金额 */
	private double sourceAmount;

	/** 优惠金额 */
	private double discountAmount;

	/** 应付金额 */
	private double resultAmount;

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

	public double getSourceAmount() {
		return sourceAmount;
	}

	public void setSourceAmount(double sourceAmount) {
		this.sourceAmount = sourceAmount;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public double getResultAmount() {
		return resultAmount;
	}

	public void setResultAmount(double resultAmount) {
		this.resultAmount = resultAmount;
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
