package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 菜品的账单明细
 */
public class InstanceBill extends Base {

	/** 菜品实例id */
	private String instanceId;

	/** 账单id */
	private String totalPayId;

	/** 金额 */
	private double fee;

	/** 折扣率 */
	private double ratio;

	/** 折后金额 */
	private double ratioFee;

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getTotalPayId() {
		return totalPayId;
	}

	public void setTotalPayId(String totalPayId) {
		this.totalPayId = totalPayId;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public double getRatioFee() {
		return ratioFee;
	}

	public void setRatioFee(double ratioFee) {
		this.ratioFee = ratioFee;
	}
}
