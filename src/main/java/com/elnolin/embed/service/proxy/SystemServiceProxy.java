/*
 * Implements ISystemService by forwarding each of its four calls, with the same arguments, to the
 * ISystemService given to the constructor, and returns that service's result unchanged; the
 * constructor keeps only that service.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.vo.LoginResult;

/**
 * 系统服务代理
 */
public class SystemServiceProxy implements ISystemService {
	/**
	 * The delegate that every method calls; it is set once in the constructor, so if it is null,
	 * every call throws NullPointerException.
	 */
	private ISystemService systemService;

	public SystemServiceProxy(Platform platform, ISystemService systemService, IExceptionHandler exceptionHandler) {
		this.systemService = systemService;
	}

	@Override
	public void updateDatabase() {
		systemService.updateDatabase();
	}

	@Override
	public LoginResult login(String username, String password) {
		return systemService.login(username, password);
	}

	@Override
	public LoginResult loginByCard(String cardNo) {
		return systemService.loginByCard(cardNo);
	}

	@Override
	public String getMechantName() {
		return systemService.getMechantName();
	}
}
