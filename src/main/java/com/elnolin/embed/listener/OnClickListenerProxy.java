/*
 * Wraps a click listener so that anything it throws, Errors included, goes to the exception
 * handler instead of escaping onClick.
 */
package com.elnolin.embed.listener;

import android.view.View;

import com.elnolin.embed.exception.IExceptionHandler;

/**
 * 点击事件代理, 事件出错时交给异常处理.
 */
public class OnClickListenerProxy implements View.OnClickListener {

    private final View.OnClickListener listener;

    private final IExceptionHandler exceptionHandler;

    public OnClickListenerProxy(View.OnClickListener listener, IExceptionHandler exceptionHandler) {
        this.listener = listener;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void onClick(View v) {
        try {
            listener.onClick(v);
        } catch (Throwable e) {
            exceptionHandler.handlerException(e);
        }
    }
}
