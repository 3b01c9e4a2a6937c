/*
 * Live state of one seat: a status code, head count, print count and order count. The three
 * counters are primitive ints starting at 0, while status is a nullable Short.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 座位状态（id为座位id）：1空闲，2点餐中，3已买单
 */
public class SeatStatus extends Base {

	/** 状态 */
	private Short status;

	/** 人数 */
	private int peopleCount;

	/** 打印次数 */
	private int printCount;

	/** 订单数 */
	private int orderNum;

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public int getPrintCount() {
		return printCount;
	}

	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
}
