package com.elnolin.embed.service.dao;

/**
 * 用户的折扣下限(同步下来的用户数据).
 */
public interface IUserPermissionDAO {
    /**
     * 用户能给的最低折扣率(0-100), 无此用户或未设置时为 100(不能打折).
     */
    public Double getUserRatio(String userId);
}
