/*
 * Implementations receive each record as a plain Object and must cast it.
 */
package com.elnolin.embed.support;

/**
 * 查询结果回调, 对每条记录执行一次.
 */
public interface IExecuteCallback {

    public void execute(Object obj);
}
