/*
 * Wraps a reentrant lock so that only the outermost lockWithMonitor starts change recording. Only
 * the matching outermost unlockWithBroadcast stops it and, on success, broadcasts the collected
 * codes. The change set is per thread, so codes recorded while holding the lock belong to that
 * holder. lockWithMonitor must be paired with unlockWithBroadcast on the same thread. Otherwise
 * unlock throws IllegalMonitorStateException.
 */
package com.elnolin.embed.orderpo.lock;

import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.message.server.Broadcast;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 收银数据锁: 本地订单数据的写操作串行执行. 可重入.
 * lockWithMonitor 同时开始登记数据变更, unlockWithBroadcast 在成功时广播登记的变更.
 */
public class CashLock {

    private final ReentrantLock lock = new ReentrantLock();

    private final Broadcast broadcast;

    private final SimpleObjectChangedRegist simpleObjectChangedRegist;

    public CashLock(Broadcast broadcast, SimpleObjectChangedRegist simpleObjectChangedRegist) {
        this.broadcast = broadcast;
        this.simpleObjectChangedRegist = simpleObjectChangedRegist;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /**
     * 加锁并开始登记变更(嵌套加锁时沿用外层的登记)
     */
    public void lockWithMonitor() {
        lock.lock();
        // A hold count of 1 means this is the outermost acquisition. Nested calls see 2 or more
        // and keep using the running set.
        if (lock.getHoldCount() == 1) {
            simpleObjectChangedRegist.startMonitor();
        }
    }

    /**
     * 解锁; 最外层解锁时结束登记, 成功则广播登记的变更.
     */
    public void unlockWithBroadcast(boolean success) {
        try {
            // Read before unlocking, so 1 here means this call releases the last hold. An inner
            // call sees 2 and leaves recording running.
            if (lock.getHoldCount() == 1) {
                int[] codes = simpleObjectChangedRegist.stopMonitor();
                // On failure the codes are dropped, since stopMonitor has already cleared them.
                if (success && codes.length > 0) {
                    // Called while the lock is still held. send only queues messages, so listeners
                    // run asynchronously on the main thread.
                    broadcast.send(codes);
                }
            }
        } finally {
            // In finally, so the lock is released even if stopMonitor or send throws.
            lock.unlock();
        }
    }
}
