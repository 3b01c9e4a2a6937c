/*
 * Generic result of a remote call with a code, a message and a data string that callers parse
 * themselves.
 */
package com.elnolin.card.bo;

/**
 * 远程调用结果，code为1时成功，data为JSON文本
 */
public class RemoteResult {

	/** 结果码 */
	private int code;

	/** 提示信息 */
	private String message;

	/** 数据 */
	private String data;

	/**
	 * An int, so a result without a code reads as 0.
	 */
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
