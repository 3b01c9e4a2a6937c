/*
 * Returns a user's lowest allowed discount ratio from the locally synced User rows through
 * IBaseService.
 */
package com.elnolin.embed.service.dao.impl;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.dao.IUserPermissionDAO;

/**
 * 从同步的用户表读取折扣下限.
 */
public class UserPermissionDAOImpl implements IUserPermissionDAO {
    private IBaseService baseService;

    public UserPermissionDAOImpl(OrderPoApplication application, IBaseService baseService) {
        this.baseService = baseService;
    }

    @Override
    public Double getUserRatio(String userId) {
        User user = baseService.get(User.class, userId);
        // For example, a user with a ratio of 85 returns 85.0. An unknown id or a null ratio
        // returns 100.0.
        if (user == null || user.getDiscountRatio() == null) {
            return 100D;
        }
        return user.getDiscountRatio();
    }
}
