/*
 * Data holder linking a dish to a cooking method with an extra charge, plus a mode for how that
 * charge applies: none, once, per ordering unit or per checkout unit.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜品可选的做法及加价
 */
public class MenuMake extends Base {

	/** 不加价 */
	public static final short MAKEPRICE_NONE = 0;
	/** 一次性加价 */
	public static final short MAKEPRICE_TOTAL = 1;
	/** 每点菜单位加价 */
	public static final short MAKEPRICE_PERBUYACCOUNT = 2;
	/** 每结账单位加价 */
	public static final short MAKEPRICE_PERUNIT = 3;

	/** 菜品id */
	private String menuId;

	/** 做法id */
	private String makeId;

	/** 加价 */
	private double makePrice;

	/** 加价方式 */
	private short makePriceMode;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMakeId() {
		return makeId;
	}

	public void setMakeId(String makeId) {
		this.makeId = makeId;
	}

	public double getMakePrice() {
		return makePrice;
	}

	public void setMakePrice(double makePrice) {
		this.makePrice = makePrice;
	}

	/**
	 * Expected to hold one of the four MAKEPRICE_ constants; as a primitive it is 0,
	 * MAKEPRICE_NONE, when never set.
	 */
	public short getMakePriceMode() {
		return makePriceMode;
	}

	public void setMakePriceMode(short makePriceMode) {
		this.makePriceMode = makePriceMode;
	}
}
