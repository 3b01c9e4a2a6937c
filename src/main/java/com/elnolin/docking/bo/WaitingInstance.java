/*
 * A dish line a customer ordered that still waits for approval, stored through Base and tied to
 * its waiting order by waitingOrderId. Quantity is held twice, once in the ordering unit and once
 * in the billing unit, next to unit price, amount and discounted amount. An optional cooking
 * method and an optional spec each carry an id, name, price and price mode as boxed values that
 * may be null. isTwoAccount derives whether the two units differ, and @JsonIgnore keeps Jackson
 * from writing it out as a twoAccount property.
 */
package com.elnolin.docking.bo;

import com.elnolin.bo.Base;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 顾客点的待审核菜品
 */
public class WaitingInstance extends Base {

	/** 待审核订单id */
	private String waitingOrderId;

	/** 菜品id */
	private String menuId;

	/** 菜类id */
	private String kindMenuId;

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

	/** 折后金额 */
	private double ratioFee;

	/** 是否允许打折 */
	private Short isRatio;

	/** 做法id */
	private String makeId;

	/** 做法名称 */
	private String makeName;

	/** 做法加价 */
	private Double makePrice;

	/** 做法加价方式 */
	private Short makePriceMode;

	/** 规格id */
	private String specDetailId;

	/** 规格名称 */
	private String specDetailName;

	/** 规格价格 */
	private Double specDetailPrice;

	/** 规格价格方式 */
	private Short specPriceMode;

	/** 口味 */
	private String taste;

	public String getWaitingOrderId() {
		return waitingOrderId;
	}

	public void setWaitingOrderId(String waitingOrderId) {
		this.waitingOrderId = waitingOrderId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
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

	/**
	 * Setting num does not change accountNum, fee or ratioFee; each value is stored exactly as
	 * given.
	 */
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

	/**
	 * Fee and ratioFee are stored as given; nothing here recomputes them from price and num.
	 */
	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getRatioFee() {
		return ratioFee;
	}

	public void setRatioFee(double ratioFee) {
		this.ratioFee = ratioFee;
	}

	public Short getIsRatio() {
		return isRatio;
	}

	/**
	 * A boxed Short that may stay null; no default is set.
	 */
	public void setIsRatio(Short isRatio) {
		this.isRatio = isRatio;
	}

	public String getMakeId() {
		return makeId;
	}

	public void setMakeId(String makeId) {
		this.makeId = makeId;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public Double getMakePrice() {
		return makePrice;
	}

	/**
	 * Method and spec prices are boxed, so a line without a method or spec can leave them null,
	 * which EntityMapper stores as NULL.
	 */
	public void setMakePrice(Double makePrice) {
		this.makePrice = makePrice;
	}

	public Short getMakePriceMode() {
		return makePriceMode;
	}

	public void setMakePriceMode(Short makePriceMode) {
		this.makePriceMode = makePriceMode;
	}

	public String getSpecDetailId() {
		return specDetailId;
	}

	public void setSpecDetailId(String specDetailId) {
		this.specDetailId = specDetailId;
	}

	public String getSpecDetailName() {
		return specDetailName;
	}

	public void setSpecDetailName(String specDetailName) {
		this.specDetailName = specDetailName;
	}

	public Double getSpecDetailPrice() {
		return specDetailPrice;
	}

	public void setSpecDetailPrice(Double specDetailPrice) {
		this.specDetailPrice = specDetailPrice;
	}

	public Short getSpecPriceMode() {
		return specPriceMode;
	}

	public void setSpecPriceMode(Short specPriceMode) {
		this.specPriceMode = specPriceMode;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	/**
	 * 结账单位与点菜单位不同即为双单位菜
	 */
	@JsonIgnore
	public boolean isTwoAccount() {
		// A null accountUnit means a single unit. Example: unit "jin" with accountUnit "jin" gives
		// false; unit "portion" with accountUnit "jin" gives true; accountUnit set with unit null
		// also gives true, because equals(null) is false.
		return accountUnit != null && !accountUnit.equals(unit);
	}
}
