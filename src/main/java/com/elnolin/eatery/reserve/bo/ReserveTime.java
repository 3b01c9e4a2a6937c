package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;

/**
 * 预订时段，时间为HH:mm
 */
public class ReserveTime extends Base {

	/** 名称 */
	private String name;

	/** 开始时间 */
	private String startTime;

	/** 结束时间 */
	private String endTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
