/*
 * Runs Runnables on one shared cached thread pool whose daemon threads are named worker-1,
 * worker-2 and so on. Each failure is caught and either logged or passed to a caller-supplied
 * IExceptionHandler.
 */
package com.elnolin.embed.ui.util;

import android.util.Log;

import com.elnolin.embed.exception.IExceptionHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程执行. 每个任务立即在空闲或新建的线程上运行, 任务之间互不等待.
 */
public class ThreadUtils {

	private static final String TAG = "ThreadUtils";

	private static final AtomicInteger COUNT = new AtomicInteger();

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "worker-" + COUNT.incrementAndGet());
			// Daemon threads do not keep the JVM from exiting.
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 后台执行, 出错时只记录日志.
	 */
	public static void run(Runnable runnable) {
		run(runnable, null);
	}

	/**
	 * 后台执行, 出错时交给异常处理.
	 */
	public static void run(final Runnable runnable, final IExceptionHandler exceptionHandler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Catching Throwable keeps errors from reaching the thread's uncaught-exception
				// handler.
				try {
					runnable.run();
				} catch (Throwable e) {
					if (exceptionHandler != null) {
						exceptionHandler.handlerException(e);
					} else {
						Log.e(TAG, "background task failed", e);
					}
				}
			}
		});
	}
}
