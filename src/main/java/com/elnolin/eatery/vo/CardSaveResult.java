package com.elnolin.eatery.vo;

/**
 * 发卡结果
 */
public class CardSaveResult {

	/** 结果码 */
	private int code;

	/** 提示信息 */
	private String message;

	/** 卡id */
	private String cardId;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
}
