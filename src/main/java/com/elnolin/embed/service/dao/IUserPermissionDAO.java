package com.elnolin.embed.service.dao;

import java.util.List;

/**
 * 用户权限与折扣下限(同步下来的用户数据).
 */
public interface IUserPermissionDAO {
    /**
     * 用户的权限编码(如 ORDERBEGIN), 无此用户时为空列表.
     */
    public List<String> getPermissionCodes(String userId);

    /**
     * 用户是否有此权限.
     */
    public boolean hasPermission(String userId, String actionCode);

    /**
     * 用户能给的最低折扣率(0-100), 无此用户或未设置时为 100(不能打折).
     */
    public Double getUserRatio(String userId);
}
