/*
 * View object pairing a specification entry (SpecDetail) with the dish-level MenuSpecDetail record
 * for it, so a caller gets the entry's name together with what the dish defines for that entry.
 */
package com.elnolin.eatery.vo;

import com.elnolin.eatery.menu.bo.MenuSpecDetail;
import com.elnolin.eatery.system.bo.SpecDetail;

/**
 * 菜品的规格及价格
 */
public class SpecDetailVO {

	/** 规格明细 */
	private SpecDetail specDetail;

	/** 菜品规格 */
	private MenuSpecDetail menuSpecDetail;

	public SpecDetail getSpecDetail() {
		return specDetail;
	}

	public void setSpecDetail(SpecDetail specDetail) {
		this.specDetail = specDetail;
	}

	public MenuSpecDetail getMenuSpecDetail() {
		return menuSpecDetail;
	}

	public void setMenuSpecDetail(MenuSpecDetail menuSpecDetail) {
		this.menuSpecDetail = menuSpecDetail;
	}
}
