package com.elnolin.embed.exception;

/**
 * 消息显示
 */
public interface IMessageDisplay {

    /**
     * 显示提示信息
     */
    public void showMessage(String title, String message);

    /**
     * 按级别显示信息
     */
    public void showMessage(String message, short level);

    /**
     * 按级别显示信息: 0 提示, 其他为警告.
     */
    public void showMessage(String title, String message, short level);
}
