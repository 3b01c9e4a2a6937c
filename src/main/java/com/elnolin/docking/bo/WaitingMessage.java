/*
 * Message from the customer side that waits for handling, stored through Base with a status and a
 * failure reason. Status and error message have setters but no getters; they still reach the
 * database because EntityMapper reads fields directly.
 */
package com.elnolin.docking.bo;

import com.elnolin.bo.Base;

/**
 * 顾客端发来的等待处理的消息
 */
public class WaitingMessage extends Base {

	/** 处理成功 */
	public static final Short STATUS_SUCCESS = (short) 1;
	/** 处理失败 */
	public static final Short STATUS_FAILURE = (short) 2;

	/** 顾客id */
	private String customerRegisterId;

	/** 内容 */
	private String content;

	/** 处理状态 */
	private Short status;

	/** 失败原因 */
	private String errorMessage;

	/** 创建时间 */
	private long createTime;

	public String getCustomerRegisterId() {
		return customerRegisterId;
	}

	public void setCustomerRegisterId(String customerRegisterId) {
		this.customerRegisterId = customerRegisterId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Meant for STATUS_SUCCESS or STATUS_FAILURE, though any Short is accepted.
	 */
	public void setStatus(Short status) {
		this.status = status;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Base.save treats a createTime of 0 as unset and stamps the current time.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
