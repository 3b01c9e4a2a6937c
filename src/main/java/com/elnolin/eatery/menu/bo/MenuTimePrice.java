/*
 * Data holder for a dish's price in one time period; price is boxed, so an entry may carry null,
 * which Menu.getShowPrice treats as having no time price.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜品在市别中的价格
 */
public class MenuTimePrice extends Base {

	/** 市别id */
	private String menuTimeId;

	/** 菜品id */
	private String menuId;

	/** 价格 */
	private Double price;

	public String getMenuTimeId() {
		return menuTimeId;
	}

	public void setMenuTimeId(String menuTimeId) {
		this.menuTimeId = menuTimeId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
