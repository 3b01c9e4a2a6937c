package com.elnolin.embed.listener;

import android.os.Message;

/**
 * 消息监听, 注册到 ListenerRegister 后接收分发的消息. 可能在非UI线程回调.
 */
public interface IMessageListener {

    public void onMessageReceive(Message message);
}
