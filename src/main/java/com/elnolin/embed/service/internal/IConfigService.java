/*
 * Declares reads of locally synced system parameters by code, plus permission checks either for a
 * known user id or by logging another user in with a username and password or with a card.
 */
package com.elnolin.embed.service.internal;

import com.elnolin.embed.vo.CheckPermissionResult;

/**
 * 系统参数与用户权限, 来自同步到本地的数据.
 */
public interface IConfigService {
    /**
     * 参数值为"1"或"true"时为真, 没有该参数时为假.
     */
    public boolean getConfigBoolean(String code);

    public boolean getConfigBoolean(String code, boolean defaultValue);

    public String getConfigByCode(String code, String defaultValue);

    /**
     * 用户是否有此权限
     */
    public boolean isUserHasPermission(String userId, String permission);

    /**
     * 以另一用户的用户名密码校验权限
     */
    public CheckPermissionResult checkPermission(String username, String password, String permission);

    /**
     * 以刷卡校验权限
     */
    public CheckPermissionResult checkPermissionByCard(String cardNo, String permission);
}
