/*
 * Dining order record: the business day, an order number, the seat and area, head count, opening
 * time, a set of nullable Short flags, a status code and the id of its bill. Nearly every member
 * is a plain accessor. The one conversion is in setCurrDate, which takes a Date but stores
 * milliseconds. MonitorMsgNotifyServer looks orders up by id and saves them locally before it
 * stores the messages that refer to them.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;
import java.util.Date;

/**
 * 订单：没有账单id的是本机临时订单，seatId为空的是零售单
 */
public class Order extends Base {

	/** 正常 */
	public static final Short STATUS_COMMON = (short) 1;
	/** 已结账 */
	public static final Short STATUS_END = (short) 2;
	/** 已作废 */
	public static final Short STATUS_CANCEL = (short) 3;

	/** 营业日（毫秒） */
	private long currDate;

	/** 订单号 */
	private Integer code;

	/** 座位id */
	private String seatId;

	/** 区域id */
	private String areaId;

	/** 人数 */
	private int peopleCount;

	/** 开单时间 */
	private long openTime;

	/** 备注 */
	private String memo;

	/** 市别id */
	private String menuTimeId;

	/** 收费方案id */
	private String feePlanId;

	/** 是否厨房打印 */
	private Short isPrint;

	/** 是否暂不发送 */
	private Short isWait;

	/** 是否隐藏 */
	private Short isHide;

	/** 是否有效 */
	private Short isValid;

	/** 操作员id */
	private String opUserId;

	/** 状态 */
	private short status;

	/** 账单id */
	private String totalpayId;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMenuTimeId() {
		return menuTimeId;
	}

	public void setMenuTimeId(String menuTimeId) {
		this.menuTimeId = menuTimeId;
	}

	public String getFeePlanId() {
		return feePlanId;
	}

	public void setFeePlanId(String feePlanId) {
		this.feePlanId = feePlanId;
	}

	public Short getIsPrint() {
		return isPrint;
	}

	public void setIsPrint(Short isPrint) {
		this.isPrint = isPrint;
	}

	public Short getIsWait() {
		return isWait;
	}

	public void setIsWait(Short isWait) {
		this.isWait = isWait;
	}

	public Short getIsHide() {
		return isHide;
	}

	public void setIsHide(Short isHide) {
		this.isHide = isHide;
	}

	public Short getIsValid() {
		return isValid;
	}

	public void setIsValid(Short isValid) {
		this.isValid = isValid;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	/**
	 * status is a primitive short that starts at 0, which matches none of the three constants,
	 * until setStatus is called.
	 */
	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getTotalpayId() {
		return totalpayId;
	}

	public void setTotalpayId(String totalpayId) {
		this.totalpayId = totalpayId;
	}

	/**
	 * Returns milliseconds although the setter takes a Date. A value of 0 means either that a null
	 * Date was set or that the field was never set.
	 */
	public long getCurrDate() {
		return currDate;
	}

	public void setCurrDate(Date currDate) {
		// A null Date is stored as 0 rather than rejected. Only getTime() is kept, so later
		// changes to the passed Date do not affect this order.
		this.currDate = currDate == null ? 0L : currDate.getTime();
	}
}
