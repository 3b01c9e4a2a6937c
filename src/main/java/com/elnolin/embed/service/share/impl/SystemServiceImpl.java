/*
 * Authenticates staff against locally stored User rows, either by username and password or by card
 * number, and reports the current shop's name. Both logins validate their input, look up one User
 * through findUser on baseService and return a LoginResult, with fail turning a string resource id
 * into the message text. updateDatabase passes each table class registered with the platform to
 * the platform's DB helper.
 */
package com.elnolin.embed.service.share.impl;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.security.bo.Shop;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.share.R;
import com.elnolin.embed.vo.LoginResult;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * 系统服务: 登录对照同步到本地的用户(用户名/密码, 员工卡号).
 */
public class SystemServiceImpl implements ISystemService {
    private OrderPoApplication application;
    private Platform platform;
    private IBaseService baseService;

    public SystemServiceImpl(OrderPoApplication application, Platform platform, IBaseService baseService) {
        this.application = application;
        this.platform = platform;
        this.baseService = baseService;
    }

    /**
     * 建立缺少的表, 补上新增字段的列
     */
    @Override
    public void updateDatabase() {
        DBHelper dbHelper = platform.getDbHelper();
        // Every registered table class is handed to ensureTable in turn, and an exception from any
        // of them stops the rest.
        for (Class<? extends Base> clazz : platform.getBeanFactory().getTableClassRegist().getTableClasses()) {
            dbHelper.ensureTable(clazz);
        }
    }

    @Override
    public LoginResult login(String username, String password) {
        // The username needs at least one non-whitespace character, but the password check below
        // rejects only null or empty, so a password of spaces reaches the comparison unchanged.
        if (StringUtils.isBlank(username)) {
            return fail(R.string.please_input_username_tip);
        }
        if (StringUtils.isEmpty(password)) {
            return fail(R.string.please_input_password_tip);
        }
        // Only the username is trimmed, and the password is compared exactly as typed.
        User user = findUser("USERNAME", username.trim());
        // An unknown user and a wrong password both give the same message.
        if (user == null || !password.equals(user.getPwd())) {
            return fail(R.string.login_fail_tip);
        }
        return new LoginResult(true, null, user);
    }

    @Override
    public LoginResult loginByCard(String cardNo) {
        if (StringUtils.isBlank(cardNo)) {
            return fail(R.string.card_code_not_blank_tip);
        }
        User user = findUser("CARDNO", cardNo.trim());
        if (user == null) {
            return fail(R.string.orderdeskh_usernot_exists);
        }
        return new LoginResult(true, null, user);
    }

    /**
     * 当前餐馆的名称
     */
    @Override
    public String getMechantName() {
        List<Shop> shops = baseService.getAll(Shop.class);
        Shop current = null;
        for (Shop shop : shops) {
            // current starts as the first shop and is replaced by any shop whose entity id matches
            // the platform's. With shops A, B (matching) and C the result is B, and with no match
            // it stays A.
            if (current == null || StringUtils.equals(shop.getEntityId(), platform.getEntityId())) {
                current = shop;
            }
        }
        // No shops, or a shop with a null name, gives an empty string.
        return current == null || current.getName() == null ? "" : current.getName();
    }

    private User findUser(String column, String value) {
        return baseService.selectOne(User.class, column, new String[]{value}, null);
    }

    private LoginResult fail(int messageId) {
        return new LoginResult(false, application.getString(messageId), null);
    }
}
