/*
 * Notification record for an event staff must see, such as a customer calling for service or
 * adding dishes. opType names the event, kind groups it, status marks whether it has been handled
 * and orderFrom records its source; each is a nullable Short whose known values are the class
 * constants. MonitorMsgNotifyServer reads these fields from records fetched from the server and
 * passes them one by one to createMsgNotifys to store local copies.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 消息提醒
 */
public class MsgNotify extends Base {

	/** 未处理 */
	public static final Short STATUS_NOT_PROCESS = (short) 1;
	/** 已处理 */
	public static final Short STATUS_PROCESSED = (short) 2;

	/** 呼叫服务 */
	public static final Short KIND_SERVICE_CALL = (short) 3;
	/** 加菜 */
	public static final Short KIND_ADD_INSTANCE = (short) 4;

	/** 催菜，待审核 */
	public static final Short OPTYPE_URGE_INSTANCE_CHECK = (short) 1;
	/** 催菜，已催 */
	public static final Short OPTYPE_URGE_INSTANCE_INFO = (short) 2;
	/** 催整单，待审核 */
	public static final Short OPTYPE_URGE_ALL_INSTANCE_CHECK = (short) 3;
	/** 催整单，已催 */
	public static final Short OPTYPE_URGE_ALL_INSTANCE_INFO = (short) 4;
	/** 退菜 */
	public static final Short OPTYPE_CANCEL_INSTANCE = (short) 5;
	/** 呼叫服务员 */
	public static final Short OPTYPE_SERVER_RING = (short) 6;
	/** 已付款 */
	public static final Short OPTYPE_PAID_INFO = (short) 7;
	/** 加菜，待审核 */
	public static final Short OPTYPE_ADD_INSTANCE_CHECK = (short) 8;
	/** 座位加菜，待审核 */
	public static final Short OPTYPE_SEAT_ADD_INSTANCE_CHECK = (short) 9;
	/** 座位加菜，已加 */
	public static final Short OPTYPE_SEAT_ADD_INSTANCE_INFO = (short) 10;

	/** 来源：顾客（会员卡/手机） */
	public static final Short ORDER_FROM_CARD = (short) 1;

	/** 操作类型 */
	private Short opType;

	/** 来源 */
	private Short orderFrom;

	/** 类别 */
	private Short kind;

	/** 处理状态 */
	private Short status;

	/** 待审核订单id */
	private String waitingOrderId;

	/** 订单id */
	private String orderId;

	/** 座位id */
	private String seatId;

	/** 顾客id */
	private String customerRegisterId;

	/** 内容，以|分隔 */
	private String memo;

	/** 操作员id */
	private String opUserId;

	/** 创建时间 */
	private long createTime;

	public Short getOpType() {
		return opType;
	}

	public void setOpType(Short opType) {
		this.opType = opType;
	}

	public Short getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(Short orderFrom) {
		this.orderFrom = orderFrom;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	/**
	 * An unset status returns null rather than either constant, and equals is the reliable way to
	 * compare two boxed Shorts.
	 */
	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getWaitingOrderId() {
		return waitingOrderId;
	}

	public void setWaitingOrderId(String waitingOrderId) {
		this.waitingOrderId = waitingOrderId;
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

	public String getCustomerRegisterId() {
		return customerRegisterId;
	}

	public void setCustomerRegisterId(String customerRegisterId) {
		this.customerRegisterId = customerRegisterId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * opUserId has a setter but no getter, so no caller can read it back through this type.
	 */
	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	/**
	 * createTime is a primitive long, so an unset time reads as 0 rather than null.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
