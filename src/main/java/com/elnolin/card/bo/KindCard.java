/*
 * Card kind row stored through Base, a plain bean whose mode holds a discount-mode code, for which
 * the class defines three constants, alongside a discount ratio.
 */
package com.elnolin.card.bo;

import com.elnolin.bo.Base;

/**
 * 会员卡类型
 */
public class KindCard extends Base {

	/** 按折扣率打折 */
	public static final Short MODE_RATIO = (short) 1;
	/** 使用会员价 */
	public static final Short MODE_MEMBERPRICE = (short) 2;
	/** 使用优惠方案 */
	public static final Short MODE_DISCOUNTPLAN = (short) 3;

	/** 名称 */
	private String name;

	/** 优惠方式 */
	private Short mode;

	/** 折扣率 */
	private Double ratio;

	/** 所属实体id */
	private String entityId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getMode() {
		return mode;
	}

	/**
	 * No check is made that the value is MODE_RATIO, MODE_MEMBERPRICE or MODE_DISCOUNTPLAN; any
	 * Short is stored.
	 */
	public void setMode(Short mode) {
		this.mode = mode;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
}
