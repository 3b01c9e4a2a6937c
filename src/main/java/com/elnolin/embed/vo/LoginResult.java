/*
 * Immutable login outcome set only by the constructor; SystemServiceImpl fills it either as
 * success with a null message and the user, or as failure with a message and a null user.
 */
package com.elnolin.embed.vo;

import com.elnolin.eatery.security.bo.User;

/**
 * 登录结果
 */
public class LoginResult {

	/** 是否成功 */
	private boolean sussess;

	/** 提示信息 */
	private String message;

	/** 登录用户 */
	private User user;

	public LoginResult(boolean sussess, String message, User user) {
		this.sussess = sussess;
		this.message = message;
		this.user = user;
	}

	public boolean isSussess() {
		return sussess;
	}

	public String getMessage() {
		return message;
	}

	public User getUser() {
		return user;
	}
}
