/*
 * Data holder for one line of a set meal: either a fixed dish or, when detailMenuId is "0", an
 * optional group whose num is how many dishes must be picked. Flags say whether the line can be
 * swapped and whether it is required; both are boxed Shorts and may be null.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 套餐明细：detailMenuId为"0"时是可选分类，num为应选数量
 */
public class SuitMenuDetail extends Base {

	/** 套餐菜品id */
	private String suitMenuId;

	/** 名称 */
	private String name;

	/** 菜品id */
	private String detailMenuId;

	/** 数量 */
	private Double num;

	/** 是否可换菜 */
	private Short isChange;

	/** 是否必选 */
	private Short isRequired;

	/** 顺序码 */
	private Integer sortCode;

	public String getSuitMenuId() {
		return suitMenuId;
	}

	public void setSuitMenuId(String suitMenuId) {
		this.suitMenuId = suitMenuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Test with "0".equals(...), since the id may be null.
	 */
	public String getDetailMenuId() {
		return detailMenuId;
	}

	public void setDetailMenuId(String detailMenuId) {
		this.detailMenuId = detailMenuId;
	}

	public Double getNum() {
		return num;
	}

	public void setNum(Double num) {
		this.num = num;
	}

	public Short getIsChange() {
		return isChange;
	}

	public void setIsChange(Short isChange) {
		this.isChange = isChange;
	}

	public Short getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(Short isRequired) {
		this.isRequired = isRequired;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
