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

	/** 传菜口id */
	private String pantryId;

	/** 数量 */
	private double num;

	/** 是否暂不发送 */
	private Short isWait;

	/** 状态 */
	private Short status;

	/** 创建时间 */
	private long createTime;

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

	public String getPantryId() {
		return pantryId;
	}

	public void setPantryId(String pantryId) {
		this.pantryId = pantryId;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public Short getIsWait() {
		return isWait;
	}

	public void setIsWait(Short isWait) {
		this.isWait = isWait;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
