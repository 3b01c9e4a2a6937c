/*
 * Sends each message code as its own Message to BroadcastHandler. The Message's what is the code
 * and its obj is the listener register. send returns before any listener runs.
 */
package com.elnolin.embed.message.server;

import com.elnolin.embed.listener.ListenerRegister;

/**
 * 广播: 把变更消息号经 BroadcastHandler 发给监听注册.
 */
public class Broadcast {

    private final BroadcastHandler handler;

    private final ListenerRegister listenerRegister;

    public Broadcast(BroadcastHandler handler, ListenerRegister listenerRegister) {
        this.handler = handler;
        this.listenerRegister = listenerRegister;
    }

    /**
     * 发送消息(异步, 在主线程分发)
     */
    public void send(int... messageCodes) {
        for (int code : messageCodes) {
            // One message per code, so listeners receive the codes one at a time, in the order
            // given.
            handler.obtainMessage(code, listenerRegister).sendToTarget();
        }
    }
}
