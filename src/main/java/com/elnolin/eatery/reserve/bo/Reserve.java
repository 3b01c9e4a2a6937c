package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;

/**
 * 预订
 */
public class Reserve extends Base {

	/** 联系人 */
	private String name;

	/** 电话 */
	private String mobile;

	/** 座位id */
	private String seatId;

	/** 预订时段id */
	private String reserveTimeId;

	/** 人数 */
	private int peopleCount;

	/** 预订日期 */
	private long reserveDate;

	/** 备注 */
	private String memo;

	/** 状态 */
	private Short status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public String getReserveTimeId() {
		return reserveTimeId;
	}

	public void setReserveTimeId(String reserveTimeId) {
		this.reserveTimeId = reserveTimeId;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public long getReserveDate() {
		return reserveDate;
	}

	public void setReserveDate(long reserveDate) {
		this.reserveDate = reserveDate;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}
}
