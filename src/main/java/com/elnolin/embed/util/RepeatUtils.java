/*
 * Throttles keyed actions: doOnce records each accepted time per key in a shared synchronized map
 * and hands accepted callbacks to ThreadUtils, so they run in the background with errors going to
 * the given handler or to the log.
 */
package com.elnolin.embed.util;

import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.support.IRepeatCallback;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复操作(如连续点击打印): 同一标识在间隔时间内只执行一次.
 */
public class RepeatUtils {

    /** 同一操作的最小间隔(毫秒) */
    private static final long INTERVAL = 3000;

    private static final Map<String, Long> LAST_TIMES = new HashMap<String, Long>();

    /**
     * 距上次执行已超过间隔时, 在后台线程执行回调; 否则忽略本次.
     * 
     * @param key 操作标识
     * @param time 本次操作时间(毫秒)
     * @param callback 要执行的操作
     * @param exceptionHandler 回调出错时的处理
     */
    public static void doOnce(String key, long time, final IRepeatCallback callback, IExceptionHandler exceptionHandler) {
        synchronized (LAST_TIMES) {
            Long last = LAST_TIMES.get(key);
            // Check and update share one synchronized block, so two near-simultaneous calls cannot
            // both pass. Ignored calls leave the stored time alone: with a last time of 1000, a
            // call at 3500 is dropped and one at 4000 runs and stores 4000.
            if (last != null && time - last < INTERVAL) {
                return;
            }
            LAST_TIMES.put(key, time);
        }
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                callback.execute();
            }
        }, exceptionHandler);
    }
}
