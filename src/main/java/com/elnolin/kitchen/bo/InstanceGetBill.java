package com.elnolin.kitchen.bo;

import com.elnolin.bo.Base;

/**
 * 菜品的厨房出品单
 */
public class InstanceGetBill extends Base {

	/** 菜品实例id */
	private String instanceId;

	/** 订单id */
	private String orderId;

	/** 是否暂不发送 */
	private Short isWait;

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Short getIsWait() {
		return isWait;
	}

	public void setIsWait(Short isWait) {
		this.isWait = isWait;
	}
}
