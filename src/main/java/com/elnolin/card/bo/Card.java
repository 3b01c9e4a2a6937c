/*
 * Membership card row stored through Base, a plain bean that ties a card to its card kind and
 * issuing entity and holds its balance, points and status.
 */
package com.elnolin.card.bo;

import com.elnolin.bo.Base;

/**
 * 会员卡
 */
public class Card extends Base {

	/** 卡号 */
	private String code;

	/** 卡类型id */
	private String kindCardId;

	/** 发卡实体id */
	private String entityId;

	/** 余额 */
	private Double balance;

	/** 积分 */
	private Integer degree;

	/** 状态 */
	private Short status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getKindCardId() {
		return kindCardId;
	}

	public void setKindCardId(String kindCardId) {
		this.kindCardId = kindCardId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	/**
	 * Balance, points and status are boxed, so unset values stay null and EntityMapper stores them
	 * as NULL rather than 0.
	 */
	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Integer getDegree() {
		return degree;
	}

	public void setDegree(Integer degree) {
		this.degree = degree;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}
}
