/*
 * Callback for account validation, by login name and password or by card.
 */
package com.elnolin.eatery.orderdesk;

/**
 * 账号验证回调
 */
public interface IAccountValidate {


    public void accountValidated(String loginName,String password);
    
    public void accountValidatedByCard(String card);
}
