package com.elnolin.kitchen.bo;

import com.elnolin.bo.Base;

/**
 * 传菜口
 */
public class Pantry extends Base {

	/** 是否自动打印 */
	private Short isAutoPrint;

	public Short getIsAutoPrint() {
		return isAutoPrint;
	}

	public void setIsAutoPrint(Short isAutoPrint) {
		this.isAutoPrint = isAutoPrint;
	}
}
