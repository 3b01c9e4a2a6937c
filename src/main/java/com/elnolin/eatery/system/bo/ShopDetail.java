/*
 * Plain data holder linking a shop id to a free-text note, with getters and setters over what Base
 * already carries.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 店铺详情
 */
public class ShopDetail extends Base {

	/** 店铺id */
	private String shopId;

	/** 说明 */
	private String memo;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
