/*
 * Mutable result holder, filled either through the all-fields constructor or through the
 * no-argument one plus setters.
 */
package com.elnolin.embed.vo;

/**
 * 权限校验结果
 */
public class CheckPermissionResult {

	/** 是否通过 */
	private boolean success;

	/** 提示信息 */
	private String message;

	/** 授权用户id */
	private String userId;

	/**
	 * Leaves success false and message and userId null until the setters run.
	 */
	public CheckPermissionResult() {
	}

	public CheckPermissionResult(boolean success, String message, String userId) {
		this.success = success;
		this.message = message;
		this.userId = userId;
	}

	public boolean isSuccess() {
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
