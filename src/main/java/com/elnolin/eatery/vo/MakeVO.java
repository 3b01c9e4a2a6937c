/*
 * View object pairing a cooking method (Make) with the dish-level MenuMake record for that method,
 * so both travel together.
 */
package com.elnolin.eatery.vo;

import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.system.bo.Make;

/**
 * 菜品的做法及加价
 */
public class MakeVO {

	/** 做法 */
	private Make make;

	/** 菜品做法 */
	private MenuMake menuMake;

	public Make getMake() {
		return make;
	}

	public void setMake(Make make) {
		this.make = make;
	}

	public MenuMake getMenuMake() {
		return menuMake;
	}

	public void setMenuMake(MenuMake menuMake) {
		this.menuMake = menuMake;
	}
}
