/*
 * Wraps a Runnable so that any Throwable it throws goes to the exception handler instead of
 * escaping run(). An exception escaping a task on the main looper would end the app.
 */
package com.elnolin.embed.listener;

import com.elnolin.embed.exception.IExceptionHandler;

/**
 * 投递到UI线程的任务代理, 任务出错时交给异常处理, 不使程序退出.
 */
public class UIThreadProxy implements Runnable {

    private final Runnable runnable;

    private final IExceptionHandler exceptionHandler;

    public UIThreadProxy(Runnable runnable, IExceptionHandler exceptionHandler) {
        this.runnable = runnable;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable e) {
            exceptionHandler.handlerException(e);
        }
    }
}
