package com.elnolin.eatery.vo;

/**
 * 卡状态查询结果
 */
public class CardQueryVO {

	/** 卡id */
	private String cardId;

	/** 卡号 */
	private String code;

	/** 状态 */
	private Short status;

	/** 余额 */
	private Double balance;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}
}
