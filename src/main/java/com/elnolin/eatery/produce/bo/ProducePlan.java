/*
 * Production plan that adds only a name, which may be null, to Base.
 */
package com.elnolin.eatery.produce.bo;

import com.elnolin.bo.Base;

/**
 * 出品方案
 */
public class ProducePlan extends Base {

	/** 名称 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
