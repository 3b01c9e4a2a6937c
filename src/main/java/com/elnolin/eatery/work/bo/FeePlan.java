package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 收费方案
 */
public class FeePlan extends Base {

	/** 名称 */
	private String name;

	/** 区域id */
	private String areaId;

	/** 服务费 */
	private Double serviceFee;

	/** 服务费方式 */
	private Short serviceFeeMode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public Double getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(Double serviceFee) {
		this.serviceFee = serviceFee;
	}

	public Short getServiceFeeMode() {
		return serviceFeeMode;
	}

	public void setServiceFeeMode(Short serviceFeeMode) {
		this.serviceFeeMode = serviceFeeMode;
	}
}
