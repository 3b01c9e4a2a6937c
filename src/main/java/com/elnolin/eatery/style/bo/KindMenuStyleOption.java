/*
 * Links a menu category display entry to a style through styleId, which is stored without checks.
 */
package com.elnolin.eatery.style.bo;

import com.elnolin.bo.Base;

/**
 * 菜类显示样式
 */
public class KindMenuStyleOption extends Base {

	/** 样式id */
	private String styleId;

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
}
