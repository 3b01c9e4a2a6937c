/*
 * A customer's call for service tied to an order and a seat; it is a plain bean and not a Base
 * subclass, so it keeps its own id and has no save or delete.
 */
package com.elnolin.docking.bo;

/**
 * 顾客呼叫服务：code 3退菜，4催菜，5催整单，其他为呼叫服务员
 */
public class ServiceCall {

	/** 呼叫id */
	private String id;

	/** 呼叫类型 */
	private String code;

	/** 内容，以|分隔 */
	private String memo;

	/** 订单id */
	private String orderId;

	/** 座位id */
	private String seatId;

	/** 座位编码 */
	private String seatCode;

	/** 呼叫时间 */
	private long createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Memo is returned as one raw string; splitting it on the separator is left to the caller.
	 */
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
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

	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	/**
	 * A primitive long, so an unset call time reads as 0.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
