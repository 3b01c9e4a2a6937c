/*
 * Collects message codes per thread in a ThreadLocal set between startMonitor and stopMonitor.
 * filterMessage outside that window does nothing.
 */
package com.elnolin.embed.message.change;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 数据变更登记. 在监控期间(CashLock.lockWithMonitor 至 unlockWithBroadcast)登记的变更消息号,
 * 由 CashLock 在提交成功后广播. 按线程分别登记.
 */
public class SimpleObjectChangedRegist {

    private final ThreadLocal<Set<Integer>> changes = new ThreadLocal<Set<Integer>>();

    /**
     * 开始监控当前线程的变更
     */
    public void startMonitor() {
        // Replaces any set already open on this thread, discarding the codes it held.
        changes.set(new LinkedHashSet<Integer>());
    }

    /**
     * 登记变更消息号, 未在监控中时忽略. 同一消息号只登记一次.
     */
    public void filterMessage(int... messageCodes) {
        Set<Integer> set = changes.get();
        if (set != null) {
            for (int code : messageCodes) {
                set.add(code);
            }
        }
    }

    /**
     * 结束监控, 返回登记的消息号(按登记顺序).
     */
    public int[] stopMonitor() {
        Set<Integer> set = changes.get();
        // Clearing the thread's slot makes later filterMessage calls be ignored and leaves no set
        // behind on a reused thread.
        changes.remove();
        if (set == null) {
            // Called without startMonitor, this returns an empty array, never null.
            return new int[0];
        }
        // The LinkedHashSet keeps first-registration order: filterMessage(3, 1) then
        // filterMessage(1, 2) yields [3, 1, 2].
        int[] codes = new int[set.size()];
        int i = 0;
        for (Integer code : set) {
            codes[i++] = code;
        }
        return codes;
    }
}
