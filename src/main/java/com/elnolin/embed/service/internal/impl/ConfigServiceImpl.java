/*
 * Reads system parameters from local Config records by code, and checks permissions against a
 * user's comma-separated permission codes. The boolean reads go through getConfigByCode. Both
 * login-based checks pass the login result through check, which maps it to a permission result,
 * while isUserHasPermission takes the user from the cache without a login.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.Config;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.share.R;
import com.elnolin.embed.vo.CheckPermissionResult;
import com.elnolin.embed.vo.LoginResult;

/**
 * 系统参数(同步的 Config 表, 按编码取值)与用户权限(用户的权限编码, 逗号分隔).
 */
public class ConfigServiceImpl implements IConfigService {
    private OrderPoApplication application;
    private IBaseService baseService;
    private ISystemService systemService;
    private ICacheService cacheService;

    public ConfigServiceImpl(OrderPoApplication application, IBaseService baseService, ISystemService systemService,
                             ICacheService cacheService, Platform platform) {
        this.application = application;
        this.baseService = baseService;
        this.systemService = systemService;
        this.cacheService = cacheService;
    }

    @Override
    public boolean getConfigBoolean(String code) {
        return getConfigBoolean(code, false);
    }

    @Override
    public boolean getConfigBoolean(String code, boolean defaultValue) {
        // A missing record or null value yields defaultValue. Otherwise, " TRUE " trims to a true
        // value, while "yes" or "0" give false.
        String value = getConfigByCode(code, null);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    @Override
    public String getConfigByCode(String code, String defaultValue) {
        // Selects the single Config row whose CODE column equals the given code.
        Config config = baseService.selectOne(Config.class, "CODE", new String[]{code}, null);
        // A record with a null value is treated the same as a missing record.
        return config == null || config.getVal() == null ? defaultValue : config.getVal();
    }

    @Override
    public boolean isUserHasPermission(String userId, String permission) {
        return hasPermission(cacheService.getUserById(userId), permission);
    }

    @Override
    public CheckPermissionResult checkPermission(String username, String password, String permission) {
        return check(systemService.login(username, password), permission);
    }

    @Override
    public CheckPermissionResult checkPermissionByCard(String cardNo, String permission) {
        return check(systemService.loginByCard(cardNo), permission);
    }

    /**
     * A failed login returns the login's own message. A successful login that lacks the permission
     * returns the localized no-authority warning. Only a full success carries the user id.
     */
    private CheckPermissionResult check(LoginResult loginResult, String permission) {
        if (!loginResult.isSussess()) {
            return new CheckPermissionResult(false, loginResult.getMessage(), null);
        }
        User user = loginResult.getUser();
        if (!hasPermission(user, permission)) {
            return new CheckPermissionResult(false, application.getString(R.string.no_authority_warn), null);
        }
        return new CheckPermissionResult(true, null, user.getId());
    }

    private static boolean hasPermission(User user, String permission) {
        // A null user, null permission list or null permission gives false.
        if (user == null || user.getPermissions() == null || permission == null) {
            return false;
        }
        // Each code is trimmed and compared case-sensitively, so "a, b" grants "b" but not "B".
        for (String code : user.getPermissions().split(",")) {
            if (permission.equals(code.trim())) {
                return true;
            }
        }
        return false;
    }
}
