/*
 * Holds bill amounts as Double, so each may be null when absent, and callers doing arithmetic must
 * handle that, for instance through NumberUtils.isZero(Double), which treats null as zero. Only
 * getters and setters are defined, and no value is derived from or checked against another.
 */
package com.elnolin.embed.vo;

/**
 * 账单汇总，金额可为空
 */
public class ServiceBillVO {

	/** 账单id */
	private String totalPayId;

	/** 原价金额 */
	private Double originAmount;

	/** 原价服务费 */
	private Double originServiceCharge;

	/** 原价抹零 */
	private Double originLeastAmount;

	/** 最终金额 */
	private Double finalAmount;

	public String getTotalPayId() {
		return totalPayId;
	}

	public void setTotalPayId(String totalPayId) {
		this.totalPayId = totalPayId;
	}

	public Double getOriginAmount() {
		return originAmount;
	}

	public void setOriginAmount(Double originAmount) {
		this.originAmount = originAmount;
	}

	public Double getOriginServiceCharge() {
		return originServiceCharge;
	}

	public void setOriginServiceCharge(Double originServiceCharge) {
		this.originServiceCharge = originServiceCharge;
	}

	public Double getOriginLeastAmount() {
		return originLeastAmount;
	}

	public void setOriginLeastAmount(Double originLeastAmount) {
		this.originLeastAmount = originLeastAmount;
	}

	/**
	 * Stored as given; nothing here derives it from the origin amounts.
	 */
	public Double getFinalAmount() {
		return finalAmount;
	}

	public void setFinalAmount(Double finalAmount) {
		this.finalAmount = finalAmount;
	}
}
