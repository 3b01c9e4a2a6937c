/*
 * Sold-out state for one dish: it is either marked out by hand, or counted down in automatic mode,
 * where a zero balance means sold out. isOver reads the two modes, and clear resets to automatic
 * mode with no balance.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 菜品沽清：手动沽清，或自动沽清时余量为0即已沽清
 */
public class MenuBalance extends Base {

	/** 自动沽清：余量用完即沽清 */
	public static final Short BALANCE_MODE_BY_AUTO = (short) 1;
	/** 手动沽清 */
	public static final Short BALANCE_MODE_BY_HANDLER = (short) 2;

	/** 菜品id */
	private String menuId;

	/** 余量 */
	private Double balanceNum;

	/** 沽清方式 */
	private Short balanceMode;

	/** 计数方式 */
	private Short calMode;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public Double getBalanceNum() {
		return balanceNum;
	}

	public void setBalanceNum(Double balanceNum) {
		this.balanceNum = balanceNum;
	}

	public Short getBalanceMode() {
		return balanceMode;
	}

	public void setBalanceMode(Short balanceMode) {
		this.balanceMode = balanceMode;
	}

	public Short getCalMode() {
		return calMode;
	}

	public void setCalMode(Short calMode) {
		this.calMode = calMode;
	}

	/**
	 * 是否已沽清
	 */
	@JsonIgnore
	public boolean isOver() {
		// Manual mode means sold out whatever balanceNum holds.
		if (BALANCE_MODE_BY_HANDLER.equals(balanceMode)) {
			return true;
		}
		// A null balance is not sold out; the tolerance treats 0.000001 as zero, while 0.5 or -1
		// is not sold out.
		return balanceNum != null && balanceNum < 0.00001d && balanceNum > -0.00001d;
	}

	/**
	 * 取消沽清
	 */
	public void clear() {
		// Automatic mode with a null balance makes isOver return false.
		this.balanceMode = BALANCE_MODE_BY_AUTO;
		this.balanceNum = null;
	}
}
