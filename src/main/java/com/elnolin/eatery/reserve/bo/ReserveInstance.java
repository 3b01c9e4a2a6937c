package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 预订菜品
 */
public class ReserveInstance extends Base {

	/** 预订id */
	private String reserveId;

	/** 菜品id */
	private String menuId;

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

	/** 单价 */
	private double price;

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

	public String getReserveId() {
		return reserveId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public double getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(double accountNum) {
		this.accountNum = accountNum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAccountUnit() {
		return accountUnit;
	}

	public void setAccountUnit(String accountUnit) {
		this.accountUnit = accountUnit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public Short getIsRatio() {
		return isRatio;
	}

	public void setIsRatio(Short isRatio) {
		this.isRatio = isRatio;
	}

	public Short getIsWait() {
		return isWait;
	}

	public void setIsWait(Short isWait) {
		this.isWait = isWait;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public String getSpecDetailName() {
		return specDetailName;
	}

	public void setSpecDetailName(String specDetailName) {
		this.specDetailName = specDetailName;
	}

	/**
	 * 结账单位与点菜单位不同即为双单位菜
	 */
	@JsonIgnore
	public boolean isTwoAccount() {
		return accountUnit != null && !accountUnit.equals(unit);
	}
}
