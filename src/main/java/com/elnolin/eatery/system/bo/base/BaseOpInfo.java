package com.elnolin.eatery.system.bo.base;

import java.io.Serializable;

/**
 * 操作基础信息：名称，对象类型，动作
 */
public abstract class BaseOpInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 名称 */
	private String name;

	/** 对象类型 */
	private Short kind;

	/** 动作 */
	private Short action;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public Short getAction() {
		return action;
	}

	public void setAction(Short action) {
		this.action = action;
	}
}
