/*
 * Data holder tying an introduction entry to a dish id, with a sort code that is boxed and may be
 * null.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜品介绍
 */
public class MenuDetail extends Base {

	/** 菜品id */
	private String menuId;

	/** 顺序码 */
	private Integer sortCode;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
