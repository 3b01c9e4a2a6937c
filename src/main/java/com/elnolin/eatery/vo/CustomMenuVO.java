/*
 * Input carrier for a dish entered by hand rather than picked from the menu. It holds a name, a
 * quantity and a weight each with a unit, a unit price, the category it is grouped under, a note,
 * a production plan id and a discount flag. Quantity, weight and price are primitive doubles, so
 * an unset value reads as 0, while the discount flag is a nullable Short.
 */
package com.elnolin.eatery.vo;

/**
 * 自定义菜品的输入
 */
public class CustomMenuVO {

	/** 是否允许打折 */
	private Short allowDiscount;

	/** 名称 */
	private String name;

	/** 数量 */
	private double num;

	/** 数量单位 */
	private String numUnit;

	/** 重量 */
	private double weight;

	/** 重量单位 */
	private String weightUnit;

	/** 单价 */
	private double price;

	/** 所属菜类id */
	private String groupKindMenuId;

	/** 备注 */
	private String memo;

	/** 出品方案id */
	private String producePlanId;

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

	public String getNumUnit() {
		return numUnit;
	}

	public void setNumUnit(String numUnit) {
		this.numUnit = numUnit;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getGroupKindMenuId() {
		return groupKindMenuId;
	}

	public void setGroupKindMenuId(String groupKindMenuId) {
		this.groupKindMenuId = groupKindMenuId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getProducePlanId() {
		return producePlanId;
	}

	public void setProducePlanId(String producePlanId) {
		this.producePlanId = producePlanId;
	}

	/**
	 * Returns the stored Short unchanged, which may be null; it is not a boolean test despite its
	 * name.
	 */
	public Short isAllowDiscount() {
		return allowDiscount;
	}

	public void setAllowDiscount(Short allowDiscount) {
		this.allowDiscount = allowDiscount;
	}
}
