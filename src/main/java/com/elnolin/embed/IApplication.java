/*
 * Gives callers the application's Platform and the ListenerRegister that listeners register with.
 */
package com.elnolin.embed;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.listener.ListenerRegister;

/**
 * 应用: 提供平台和消息监听注册.
 */
public interface IApplication {

    public Platform getPlatform();

    public ListenerRegister getListenerRegister();
}
