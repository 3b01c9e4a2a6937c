/*
 * Kitchen print job that names the action, the order, the current and an earlier seat, the order
 * line and the kitchen print point it is routed to. ORDER_URGENCY is the only action code this
 * class defines.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 发给厨房的打印单
 */
public class PrintBill extends Base {

	/** 催整单 */
	public static final Short ORDER_URGENCY = (short) 1;

	/** 动作 */
	private Short action;

	/** 订单id */
	private String orderId;

	/** 座位id */
	private String seatId;

	/** 原座位id */
	private String oldSeatId;

	/** 菜品实例id */
	private String instanceId;

	/** 厨房打印点id */
	private String kitchenPointId;

	/** 创建时间 */
	private long createTime;

	public Short getAction() {
		return action;
	}

	public void setAction(Short action) {
		this.action = action;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public String getOldSeatId() {
		return oldSeatId;
	}

	public void setOldSeatId(String oldSeatId) {
		this.oldSeatId = oldSeatId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getKitchenPointId() {
		return kitchenPointId;
	}

	public void setKitchenPointId(String kitchenPointId) {
		this.kitchenPointId = kitchenPointId;
	}

	/**
	 * createTime can be set but has no getter here; as a primitive long it reads 0 until set.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
