/*
 * Read-only pair of body and operation type that Facade passes to a command's execute.
 */
package com.elnolin.embed.mvc.pattern;

/**
 * 通知: 类型(命令内的操作)和内容.
 */
public interface INotification {

    public Object getBody();

    public String getType();
}
