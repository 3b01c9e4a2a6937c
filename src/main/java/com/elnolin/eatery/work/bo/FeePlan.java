/*
 * Plain data holder for a charging plan, identified by a name and tied to one area through areaId.
 */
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
}
