/*
 * Holds one name and value for a form call; RemoteCall.toForm skips null values and sends anything
 * not a string, number or boolean as JSON.
 */
package com.elnolin.embed.service.client;

/**
 * 远程调用参数: 字符串和数字按原文提交, 其它对象转为JSON.
 */
public class Param {
    private final String name;
    private final Object value;

    public Param(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
