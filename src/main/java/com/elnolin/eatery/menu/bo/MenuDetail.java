package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜品介绍
 */
public class MenuDetail extends Base {

	/** 菜品id */
	private String menuId;

	/** 图片id */
	private String attachmentId;

	/** 介绍 */
	private String memo;

	/** 顺序码 */
	private Integer sortCode;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
