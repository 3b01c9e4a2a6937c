/*
 * Places one dish, menuId, inside a custom category, menuKindCustomId, at position sortCode. The
 * ids are plain strings and sortCode is an Integer that may be null, so callers that order dishes
 * must handle a missing position.
 */
package com.elnolin.eatery.style.bo;

import com.elnolin.bo.Base;

/**
 * 自定义菜单中的菜品
 */
public class MenuCustom extends Base {

	/** 自定义菜类id */
	private String menuKindCustomId;

	/** 菜品id */
	private String menuId;

	/** 顺序码 */
	private Integer sortCode;

	public String getMenuKindCustomId() {
		return menuKindCustomId;
	}

	public void setMenuKindCustomId(String menuKindCustomId) {
		this.menuKindCustomId = menuKindCustomId;
	}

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
