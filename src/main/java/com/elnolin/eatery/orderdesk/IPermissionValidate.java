/*
 * Callback receiving the login name and password entered for permission validation.
 */
package com.elnolin.eatery.orderdesk;

/**
 * 权限验证回调
 */
public interface IPermissionValidate {

    public void permissionValidated(String loginName, String password);
}
