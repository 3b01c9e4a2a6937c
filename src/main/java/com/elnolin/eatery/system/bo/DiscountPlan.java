/*
 * Plain data holder for a discount plan: a name, a plan-wide discount rate, the membership card
 * type it is tied to and a sort code. All four are nullable boxed or reference values with plain
 * getters and setters.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 优惠方案
 */
public class DiscountPlan extends Base {

	/** 名称 */
	private String name;

	/** 折扣率 */
	private Double ratio;

	/** 会员卡类型id */
	private String kindCardId;

	/** 顺序码 */
	private Integer sortCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public String getKindCardId() {
		return kindCardId;
	}

	public void setKindCardId(String kindCardId) {
		this.kindCardId = kindCardId;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
