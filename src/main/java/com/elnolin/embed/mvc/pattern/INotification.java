package com.elnolin.embed.mvc.pattern;

/**
 * 通知: 名称(接收的命令名), 类型(命令内的操作)和内容.
 */
public interface INotification {

    public String getName();

    public Object getBody();

    public String getType();
}
