package com.elnolin.eatery.style.bo;

import com.elnolin.bo.Base;

/**
 * 菜类显示样式
 */
public class KindMenuStyleOption extends Base {

	/** 样式id */
	private String styleId;

	/** 名称 */
	private String name;

	/** 行数 */
	private Integer rowNum;

	/** 列数 */
	private Integer colNum;

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getRowNum() {
		return rowNum;
	}

	public void setRowNum(Integer rowNum) {
		this.rowNum = rowNum;
	}

	public Integer getColNum() {
		return colNum;
	}

	public void setColNum(Integer colNum) {
		this.colNum = colNum;
	}
}
