package com.elnolin.embed.service;

import com.elnolin.embed.vo.LoginResult;

/**
 * 系统服务: 本地数据库, 登录, 商户信息.
 */
public interface ISystemService {
    /**
     * 更新本地数据库结构(每个注册的表都存在).
     */
    public void updateDatabase();

    /**
     * 用户名密码登录, 对照同步到本地的用户.
     */
    public LoginResult login(String username, String password);

    /**
     * 刷卡登录
     */
    public LoginResult loginByCard(String cardNo);

    /**
     * 商户(餐馆)名称
     */
    public String getMechantName();
}
