package com.elnolin.eatery.pay.bo;

import com.elnolin.bo.Base;

/**
 * 付款记录
 */
public class Pay extends Base {

	/** 账单id */
	private String totalPayId;

	/** 付款方式id */
	private String kindPayId;

	/** 付款金额 */
	private double fee;

	/** 找零 */
	private double charge;

	/** 会员卡id */
	private String cardId;

	/** 操作员id */
	private String opUserId;

	/** 付款时间 */
	private long payTime;

	public String getTotalPayId() {
		return totalPayId;
	}

	public void setTotalPayId(String totalPayId) {
		this.totalPayId = totalPayId;
	}

	public String getKindPayId() {
		return kindPayId;
	}

	public void setKindPayId(String kindPayId) {
		this.kindPayId = kindPayId;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getCharge() {
		return charge;
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}
}
