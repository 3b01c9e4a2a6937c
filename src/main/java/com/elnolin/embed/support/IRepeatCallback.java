package com.elnolin.embed.support;

/**
 * 防重复执行的操作, 见 RepeatUtils.doOnce.
 */
public interface IRepeatCallback {

    public void execute();
}
