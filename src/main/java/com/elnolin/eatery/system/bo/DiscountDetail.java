/*
 * Plain data holder that ties one discount plan to one dish category with its own discount rate.
 * It adds three nullable fields, with getters and setters, to what it inherits from Base.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 优惠方案中按菜类的折扣率
 */
public class DiscountDetail extends Base {

	/** 优惠方案id */
	private String discountPlanId;

	/** 菜类id */
	private String kindMenuId;

	/** 折扣率 */
	private Double ratio;

	public String getDiscountPlanId() {
		return discountPlanId;
	}

	public void setDiscountPlanId(String discountPlanId) {
		this.discountPlanId = discountPlanId;
	}

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}
}
