/*
 * Runs on the main looper whichever thread constructs it, so ListenerRegister listeners are called
 * on the UI thread. A listener that throws is logged and does not stop the looper.
 */
package com.elnolin.embed.message.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.listener.ListenerRegister;

/**
 * 在主线程上把广播消息分发给监听注册, 分发出错时记录到日志.
 */
public class BroadcastHandler extends Handler {

    private final FileLog fileLog;

    public BroadcastHandler(FileLog fileLog) {
        super(Looper.getMainLooper());
        this.fileLog = fileLog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages whose obj is not a ListenerRegister are ignored.
        if (msg.obj instanceof ListenerRegister) {
            // A new Message copies only what. Listeners get no reference to the register and do
            // not hold the original, which the looper recycles after this method.
            Message message = new Message();
            message.what = msg.what;
            try {
                ((ListenerRegister) msg.obj).dispatchMessage(message);
            } catch (Throwable e) {
                fileLog.e("broadcast " + msg.what + " failed", e);
            }
        }
    }
}
