/*
 * Forwards configuration lookups and permission checks to a wrapped config service and returns its
 * answers unchanged.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.vo.CheckPermissionResult;

/**
 * 参数与权限服务代理
 */
public class ConfigServiceProxy implements IConfigService {
	private IConfigService configService;

	public ConfigServiceProxy(IConfigService configService) {
		this.configService = configService;
	}

	@Override
	public boolean getConfigBoolean(String code) {
		return configService.getConfigBoolean(code);
	}

	/**
	 * The default is passed along; this proxy never substitutes a value of its own.
	 */
	@Override
	public boolean getConfigBoolean(String code, boolean defaultValue) {
		return configService.getConfigBoolean(code, defaultValue);
	}

	@Override
	public String getConfigByCode(String code, String defaultValue) {
		return configService.getConfigByCode(code, defaultValue);
	}

	@Override
	public boolean isUserHasPermission(String userId, String permission) {
		return configService.isUserHasPermission(userId, permission);
	}

	/**
	 * Username and password are forwarded as received, and the proxy keeps nothing from them.
	 */
	@Override
	public CheckPermissionResult checkPermission(String username, String password, String permission) {
		return configService.checkPermission(username, password, permission);
	}

	@Override
	public CheckPermissionResult checkPermissionByCard(String cardNo, String permission) {
		return configService.checkPermissionByCard(cardNo, permission);
	}
}
