package com.elnolin.embed.vo;

/**
 * 预订统计
 */
public class ReserveCountResult {

	/** 预订数 */
	private int reserveCount;

	/** 人数 */
	private int peopleCount;

	public int getReserveCount() {
		return reserveCount;
	}

	public void setReserveCount(int reserveCount) {
		this.reserveCount = reserveCount;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}
}
