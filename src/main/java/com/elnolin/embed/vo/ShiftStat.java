package com.elnolin.embed.vo;

/**
 * 班次统计
 */
public class ShiftStat {

	/** 账单数 */
	private int billCount;

	/** 合计金额 */
	private Double totalFee;

	/** 实收金额 */
	private Double payFee;

	public int getBillCount() {
		return billCount;
	}

	public void setBillCount(int billCount) {
		this.billCount = billCount;
	}

	public Double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Double totalFee) {
		this.totalFee = totalFee;
	}

	public Double getPayFee() {
		return payFee;
	}

	public void setPayFee(Double payFee) {
		this.payFee = payFee;
	}
}
