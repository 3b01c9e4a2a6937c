package com.elnolin.embed.service.dao.impl;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.dao.IUserPermissionDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * 从同步的用户表读取权限(逗号分隔的权限编码)和折扣下限.
 */
public class UserPermissionDAOImpl implements IUserPermissionDAO {
    private OrderPoApplication application;
    private IBaseService baseService;

    public UserPermissionDAOImpl(OrderPoApplication application, IBaseService baseService) {
        this.application = application;
        this.baseService = baseService;
    }

    @Override
    public List<String> getPermissionCodes(String userId) {
        List<String> codes = new ArrayList<>();
        User user = baseService.get(User.class, userId);
        if (user == null || user.getPermissions() == null) {
            return codes;
        }
        for (String code : user.getPermissions().split(",")) {
            if (code.trim().length() > 0) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    @Override
    public boolean hasPermission(String userId, String actionCode) {
        return getPermissionCodes(userId).contains(actionCode);
    }

    @Override
    public Double getUserRatio(String userId) {
        User user = baseService.get(User.class, userId);
        if (user == null || user.getDiscountRatio() == null) {
            return 100D;
        }
        return user.getDiscountRatio();
    }
}
