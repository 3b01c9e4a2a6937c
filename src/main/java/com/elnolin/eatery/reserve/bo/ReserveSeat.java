package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;

/**
 * 可预订座位
 */
public class ReserveSeat extends Base {

	/** 座位id */
	private String seatId;

	/** 名称 */
	private String name;

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
