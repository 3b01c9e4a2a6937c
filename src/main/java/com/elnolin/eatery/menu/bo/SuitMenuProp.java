/*
 * Set-meal settings keyed by the set dish's own id: the cap on child dishes, where 0 means no cap,
 * and how option surcharges are priced.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 套餐属性（id为套餐菜品id）：子菜上限（0不限）与加价方式（1加可选菜加价，2加可选菜单价）
 */
public class SuitMenuProp extends Base {

	/** 子菜上限 */
	private int childCount;

	/** 加价方式 */
	private Short priceMode;

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public Short getPriceMode() {
		return priceMode;
	}

	public void setPriceMode(Short priceMode) {
		this.priceMode = priceMode;
	}
}
