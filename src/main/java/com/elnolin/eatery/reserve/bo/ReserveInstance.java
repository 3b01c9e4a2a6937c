/*
 * Read-only view of a dish on a reservation: the ordered and billed quantities with their units,
 * the amount, the flags, and the chosen preparation and specification names. The numeric fields
 * are primitive doubles, so a new instance reads 0.0 rather than null.
 */
package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 预订菜品
 */
public class ReserveInstance extends Base {

	/** 名称 */
	private String name;

	/** 点菜数量 */
	private double num;

	/** 结账数量 */
	private double accountNum;

	/** 点菜单位 */
	private String unit;

	/** 结账单位 */
	private String accountUnit;

	/** 金额 */
	private double fee;

	/** 是否允许打折 */
	private Short isRatio;

	/** 是否暂不发送 */
	private Short isWait;

	/** 做法名称 */
	private String makeName;

	/** 规格名称 */
	private String specDetailName;

	public String getName() {
		return name;
	}

	public double getNum() {
		return num;
	}

	public double getAccountNum() {
		return accountNum;
	}

	public String getUnit() {
		return unit;
	}

	public String getAccountUnit() {
		return accountUnit;
	}

	public double getFee() {
		return fee;
	}

	public Short getIsRatio() {
		return isRatio;
	}

	public Short getIsWait() {
		return isWait;
	}

	public String getMakeName() {
		return makeName;
	}

	public String getSpecDetailName() {
		return specDetailName;
	}

	/**
	 * 结账单位与点菜单位不同即为双单位菜
	 */
	@JsonIgnore
	public boolean isTwoAccount() {
		// True only when a billing unit is set and differs from the ordering unit: a null
		// accountUnit gives false, 'kg' against 'portion' gives true, and 'kg' against 'kg' gives
		// false.
		return accountUnit != null && !accountUnit.equals(unit);
	}
}
