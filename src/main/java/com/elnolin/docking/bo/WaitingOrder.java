/*
 * Order a customer submitted that waits for approval, stored through Base; WaitingInstance rows
 * point back to it by id. When orderFrom is ORDER_FROM_WAITER the customer id field holds a user
 * id, and orderId, when set, links to an order that already exists.
 */
package com.elnolin.docking.bo;

import com.elnolin.bo.Base;

/**
 * 顾客提交的待审核订单
 */
public class WaitingOrder extends Base {

	/** 来源：服务员代点 */
	public static final Short ORDER_FROM_WAITER = (short) 2;

	/** 顾客id（服务员代点时为用户id） */
	private String customerRegisterId;

	/** 座位id */
	private String seatId;

	/** 座位编码 */
	private String seatCode;

	/** 已有订单id */
	private String orderId;

	/** 人数 */
	private int peopleCount;

	/** 备注 */
	private String memo;

	/** 来源 */
	private Short orderFrom;

	/** 状态 */
	private Short status;

	/** 创建时间 */
	private long createTime;

	public String getCustomerRegisterId() {
		return customerRegisterId;
	}

	public void setCustomerRegisterId(String customerRegisterId) {
		this.customerRegisterId = customerRegisterId;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	/**
	 * People count and create time are primitives, so unset values read as 0 and are stored as 0
	 * rather than NULL.
	 */
	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Short getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(Short orderFrom) {
		this.orderFrom = orderFrom;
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

	/**
	 * Saving through Base.save treats a createTime of 0 as unset and stamps the current time;
	 * saveProtocol stores it as received.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
