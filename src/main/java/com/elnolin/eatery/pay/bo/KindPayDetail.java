/*
 * Describes one field a payment method asks for, tied to its KindPay through kindPayId, with
 * inputMode saying whether the value is typed or picked from options.
 */
package com.elnolin.eatery.pay.bo;

import com.elnolin.bo.Base;

/**
 * 付款方式需要填写的明细
 */
public class KindPayDetail extends Base {

	/** 手工输入 */
	public static final Short INPUT_MODE = (short) 1;
	/** 从选项中选择 */
	public static final Short SELECT_MODE = (short) 2;

	/** 付款方式id */
	private String kindPayId;

	/** 名称 */
	private String name;

	/** 输入方式 */
	private short inputMode;

	/** 顺序码 */
	private Integer sortCode;

	public String getKindPayId() {
		return kindPayId;
	}

	public void setKindPayId(String kindPayId) {
		this.kindPayId = kindPayId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * inputMode is a primitive short, so a new instance reports 0, which matches neither
	 * INPUT_MODE nor SELECT_MODE until it is set.
	 */
	public short getInputMode() {
		return inputMode;
	}

	public void setInputMode(short inputMode) {
		this.inputMode = inputMode;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
