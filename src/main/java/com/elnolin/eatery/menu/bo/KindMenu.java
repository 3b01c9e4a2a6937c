/*
 * Data holder for one menu category in a tree: each category points to its parent by id, with "0"
 * marking a top-level category, and carries a children flag, a style id, a default production plan
 * id and a sort code. This class does not keep hasChildren in step with any child records itself;
 * callers must set it.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜类，parentId为"0"的是顶级菜类
 */
public class KindMenu extends Base {

	/** 名称 */
	private String name;

	/** 上级菜类id */
	private String parentId;

	/** 是否有下级菜类 */
	private boolean hasChildren;

	/** 样式id */
	private String styleId;

	/** 默认出品方案id */
	private String producePlanId;

	/** 顺序码 */
	private Integer sortCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean getHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getProducePlanId() {
		return producePlanId;
	}

	public void setProducePlanId(String producePlanId) {
		this.producePlanId = producePlanId;
	}

	/**
	 * Boxed, so null is possible when no order was set; code that sorts on it must handle null.
	 */
	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}
}
