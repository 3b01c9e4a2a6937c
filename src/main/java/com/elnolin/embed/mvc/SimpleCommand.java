/*
 * Base class whose execute receives each notification that Facade delivers for the name it was
 * registered under.
 */
package com.elnolin.embed.mvc;

import com.elnolin.embed.mvc.pattern.INotification;

/**
 * 命令: 按名称注册到 Facade, 处理发给该名称的通知.
 */
public abstract class SimpleCommand {

    public abstract void execute(INotification notification);
}
