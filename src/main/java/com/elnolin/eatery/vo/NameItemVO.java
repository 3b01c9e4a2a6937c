/*
 * Id and name pair fixed at construction, exposed through getters only, with no setters.
 */
package com.elnolin.eatery.vo;

/**
 * 列表项：id与名称
 */
public class NameItemVO {

	/** id */
	private String id;

	/** 名称 */
	private String name;

	public NameItemVO(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
