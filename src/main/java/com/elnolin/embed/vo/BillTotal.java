package com.elnolin.embed.vo;

/**
 * 班次账单合计
 */
public class BillTotal {

	/** 班次 */
	private int shiftNo;

	/** 账单数 */
	private int billCount;

	/** 合计金额 */
	private Double totalFee;

	public int getShiftNo() {
		return shiftNo;
	}

	public void setShiftNo(int shiftNo) {
		this.shiftNo = shiftNo;
	}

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
}
