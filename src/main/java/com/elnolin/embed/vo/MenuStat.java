package com.elnolin.embed.vo;

/**
 * 菜品销售统计
 */
public class MenuStat {

	/** 菜类id */
	private String kindMenuId;

	/** 菜品id */
	private String menuId;

	/** 名称 */
	private String name;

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

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}
}
