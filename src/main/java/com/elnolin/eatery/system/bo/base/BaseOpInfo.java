/*
 * Empty abstract Serializable base that declares only its serialVersionUID.
 */
package com.elnolin.eatery.system.bo.base;

import java.io.Serializable;

/**
 * 操作基础信息
 */
public abstract class BaseOpInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
