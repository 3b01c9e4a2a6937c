/*
 * Data holder for a spec item a dish can take and its price value, read either as an add-on or, in
 * ratio mode, as a multiplier of the unit price.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜品可选的规格及价格：加价方式下单价加上规格价格，倍数方式下单价乘以规格价格
 */
public class MenuSpecDetail extends Base {

	/** 单价乘以规格价格（倍数） */
	public static final Short PRICE_MODE_RATIO = (short) 2;

	/** 菜品id */
	private String menuId;

	/** 规格明细id */
	private String specItemId;

	/** 规格价格 */
	private double priceScale;

	/** 价格方式 */
	private Short priceMode;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getSpecItemId() {
		return specItemId;
	}

	public void setSpecItemId(String specItemId) {
		this.specItemId = specItemId;
	}

	public double getPriceScale() {
		return priceScale;
	}

	public void setPriceScale(double priceScale) {
		this.priceScale = priceScale;
	}

	/**
	 * Boxed and may be null, so compare with PRICE_MODE_RATIO.equals(...); for example, price 20
	 * with scale 1.5 in ratio mode gives 30.
	 */
	public Short getPriceMode() {
		return priceMode;
	}

	public void setPriceMode(Short priceMode) {
		this.priceMode = priceMode;
	}
}
