/*
 * Row of a per-category summary: a dish category id and name with the ordered quantity and amount
 * totalled for it. Quantity and amount are primitive doubles that start at 0.
 */
package com.elnolin.eatery.vo;

/**
 * 按菜类统计的点菜数量与金额
 */
public class KindMenuVO {

	/** 菜类id */
	private String kindMenuId;

	/** 菜类名称 */
	private String kindMenuName;

	/** 数量 */
	private double num;

	/** 金额 */
	private double fee;

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public String getKindMenuName() {
		return kindMenuName;
	}

	public void setKindMenuName(String kindMenuName) {
		this.kindMenuName = kindMenuName;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}
}
