package com.elnolin.eatery.produce.bo;

import com.elnolin.bo.Base;

/**
 * 打印机型号
 */
public class PrinterModel extends Base {

	/** 名称 */
	private String name;

	/** 每行字数 */
	private Integer charWidth;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCharWidth() {
		return charWidth;
	}

	public void setCharWidth(Integer charWidth) {
		this.charWidth = charWidth;
	}
}
