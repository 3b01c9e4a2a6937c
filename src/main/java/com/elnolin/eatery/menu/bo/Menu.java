/*
 * Data holder for one dish: code, name, spell code, category id, prices, ordering and checkout
 * units, and Short flags for set meal, dual unit, gift, return authorisation, price change and
 * discount. Besides the accessors, getShowPrice chooses the price to display by looking up this
 * dish's id, inherited from Base, in a map of time-period prices and falling back to the unit
 * price.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;
import java.util.Map;

/**
 * 菜品
 */
public class Menu extends Base {

	/** 编码 */
	private String code;

	/** 名称 */
	private String name;

	/** 拼音简码 */
	private String spell;

	/** 菜类id */
	private String kindMenuId;

	/** 单价 */
	private double price;

	/** 会员价 */
	private Double memberPrice;

	/** 点菜单位 */
	private String buyAccount;

	/** 结账单位 */
	private String account;

	/** 是否套餐 */
	private Short isInclude;

	/** 是否双单位 */
	private Short isTwoAccount;

	/** 是否可赠送 */
	private Short isGive;

	/** 退菜是否需要授权 */
	private Short isBackAuth;

	/** 是否可改价 */
	private Short isChangePrice;

	/** 是否允许打折 */
	private Short isRatio;

	/** 顺序码 */
	private Integer sortCode;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Boxed, so null means no member price was set, while the primitive price always has a value
	 * and is 0 if never set.
	 */
	public Double getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(Double memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getBuyAccount() {
		return buyAccount;
	}

	public void setBuyAccount(String buyAccount) {
		this.buyAccount = buyAccount;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * The yes/no flags are Short and may be null; this class does not define which values mean
	 * yes.
	 */
	public Short getIsInclude() {
		return isInclude;
	}

	public void setIsInclude(Short isInclude) {
		this.isInclude = isInclude;
	}

	public Short getIsTwoAccount() {
		return isTwoAccount;
	}

	public void setIsTwoAccount(Short isTwoAccount) {
		this.isTwoAccount = isTwoAccount;
	}

	public Short getIsGive() {
		return isGive;
	}

	public void setIsGive(Short isGive) {
		this.isGive = isGive;
	}

	public Short getIsBackAuth() {
		return isBackAuth;
	}

	public void setIsBackAuth(Short isBackAuth) {
		this.isBackAuth = isBackAuth;
	}

	public Short getIsChangePrice() {
		return isChangePrice;
	}

	public void setIsChangePrice(Short isChangePrice) {
		this.isChangePrice = isChangePrice;
	}

	public Short getIsRatio() {
		return isRatio;
	}

	public void setIsRatio(Short isRatio) {
		this.isRatio = isRatio;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}

	/**
	 * 当前市别有时价则显示时价，否则显示单价
	 *
	 * @param menuTimePriceMap 菜品id到市别价格
	 */
	public double getShowPrice(Map<String, Double> menuTimePriceMap) {
		// A null map skips the lookup, so the unit price is returned.
		if (menuTimePriceMap != null) {
			// Keyed by the id inherited from Base; a dish with no entry in the map gets null here.
			Double timePrice = menuTimePriceMap.get(getId());
			if (timePrice != null) {
				return timePrice;
			}
		}
		// Example: a map holding this dish's id with 28.0 returns 28.0, while a null map, no entry
		// or a null entry returns price, say 32.0.
		return price;
	}
}
