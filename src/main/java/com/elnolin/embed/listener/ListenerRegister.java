/*
 * Keeps listeners in a copy-on-write list. dispatchMessage iterates a snapshot, so listeners may
 * register, or clear the list, during delivery without a ConcurrentModificationException.
 */
package com.elnolin.embed.listener;

import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息监听注册, 把消息分发给所有已注册的监听.
 */
public class ListenerRegister {

    /** 界面监听 */
    private final List<IMessageListener> listeners = new CopyOnWriteArrayList<IMessageListener>();

    public void registListener(IMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * 在调用线程上依次通知界面监听.
     */
    public void dispatchMessage(Message message) {
        // A listener that throws stops delivery to the later ones, and the exception reaches the
        // caller.
        for (IMessageListener listener : listeners) {
            listener.onMessageReceive(message);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 没有内部(非界面)监听, 无需清除.
     */
    public void clearInternalListeners() {
    }
}
