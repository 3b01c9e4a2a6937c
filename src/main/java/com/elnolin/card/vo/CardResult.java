package com.elnolin.card.vo;

/**
 * 卡服务调用结果，code为1时成功
 */
public class CardResult {

	/** 结果码 */
	private int code;

	/** 提示信息 */
	private String message;

	/** 数据 */
	private String data;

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
