/*
 * System parameter stored as code, name and value strings; val is a String, so callers parse
 * numbers or flags themselves.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 系统参数
 */
public class Config extends Base {

	/** 编码 */
	private String code;

	/** 名称 */
	private String name;

	/** 值 */
	private String val;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}
}
