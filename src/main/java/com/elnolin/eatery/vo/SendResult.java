package com.elnolin.eatery.vo;

/**
 * 送单结果
 */
public class SendResult {

	/** 是否成功 */
	private boolean success;

	/** 提示信息 */
	private String message;

	/** 单据id */
	private String billId;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}
}
