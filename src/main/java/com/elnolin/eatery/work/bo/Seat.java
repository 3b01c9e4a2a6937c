/*
 * Plain data holder for a seat: name, code, the area it belongs to by areaId, a suggested head
 * count and a nullable sort code. AreaSeatVO groups seats under their Area.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 座位
 */
public class Seat extends Base {

	/** 名称 */
	private String name;

	/** 编码 */
	private String code;

	/** 区域id */
	private String areaId;

	/** 建议人数 */
	private int adviseNum;

	/** 顺序码 */
	private Integer sortCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * adviseNum is a primitive int, so an unset value is 0, not null.
	 */
	public int getAdviseNum() {
		return adviseNum;
	}

	public void setAdviseNum(int adviseNum) {
		this.adviseNum = adviseNum;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
