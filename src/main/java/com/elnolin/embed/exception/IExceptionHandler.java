package com.elnolin.embed.exception;

/**
 * 异常处理
 */
public interface IExceptionHandler {

    /**
     * 处理异常(记录并提示), 可在任意线程调用.
     */
    public void handlerException(Throwable e);
}
