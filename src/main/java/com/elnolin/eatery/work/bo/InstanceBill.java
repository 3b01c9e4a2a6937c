/*
 * Link record joining one order line, by instanceId, to one bill, by totalPayId, with nothing
 * beyond those two ids and what Base provides.
 */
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
}
