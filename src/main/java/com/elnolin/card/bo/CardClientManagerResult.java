/*
 * Base result of a card-service call, holding a result code and a message that subclasses extend
 * with data; an unset code defaults to 0.
 */
package com.elnolin.card.bo;

/**
 * 会员卡服务调用结果，code为1时成功
 */
public class CardClientManagerResult {

	/** 结果码 */
	private int code;

	/** 提示信息 */
	private String message;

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
}
