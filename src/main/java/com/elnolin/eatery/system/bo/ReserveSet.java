package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 预订设置
 */
public class ReserveSet extends Base {

	/** 保留分钟数 */
	private Integer keepMinutes;

	/** 订金 */
	private Double fee;

	public Integer getKeepMinutes() {
		return keepMinutes;
	}

	public void setKeepMinutes(Integer keepMinutes) {
		this.keepMinutes = keepMinutes;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}
}
