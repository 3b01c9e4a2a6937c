/*
 * Data holder for one dish that an optional set-meal group allows, with the extra charge it adds;
 * the group is found through suitMenuDetailId.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 套餐可选明细中的可选菜品及加价
 */
public class SuitMenuChange extends Base {

	/** 套餐明细id */
	private String suitMenuDetailId;

	/** 菜品id */
	private String menuId;

	/** 加价 */
	private Double price;

	public String getSuitMenuDetailId() {
		return suitMenuDetailId;
	}

	public void setSuitMenuDetailId(String suitMenuDetailId) {
		this.suitMenuDetailId = suitMenuDetailId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	/**
	 * Boxed, so null is possible where no extra charge was set.
	 */
	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
