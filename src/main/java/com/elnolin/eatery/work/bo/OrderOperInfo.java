/*
 * Record of an operation made on this device against an order held by the server: which order, its
 * number, head count, seat, operator, time and an operation type code. Operator and time have
 * setters but no getters, so they are write-only through this type.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 服务器订单在本机的未确认操作
 */
public class OrderOperInfo extends Base {

	/** 订单id */
	private String orderId;

	/** 订单号 */
	private Integer code;

	/** 人数 */
	private int peopleCount;

	/** 座位id */
	private String seatId;

	/** 操作员id */
	private String opUserId;

	/** 操作时间 */
	private long opTime;

	/** 操作类型 */
	private Short controlType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public void setOpTime(long opTime) {
		this.opTime = opTime;
	}

	/**
	 * controlType is a nullable Short, and this class defines no constants for it.
	 */
	public Short getControlType() {
		return controlType;
	}

	public void setControlType(Short controlType) {
		this.controlType = controlType;
	}
}
