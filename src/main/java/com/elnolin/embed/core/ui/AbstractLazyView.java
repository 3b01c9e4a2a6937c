/*
 * Splits a view's setup into a data step and a UI step, each run once, with subclasses supplying
 * the five do* hooks. dataLock and dataInited make doInitData run once, even when run() on a
 * worker and loadView on the UI thread race. viewLoaded needs no lock, because runOnUiThread
 * confines every access to the main looper.
 */
package com.elnolin.embed.core.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * 延迟加载的视图组件.
 * <p>
 * 加载分两步: doInitData 在调用 run() 的线程上准备数据(通常经 ThreadUtils 在后台), 随后在UI线程上
 * 依次执行 doLoadView, doInitView, doRefreshViewWithData. 每步只执行一次.
 * <p>
 * setVisibility 总在视图加载之后生效: 在UI线程上调用时若尚未加载, 先就地完成加载;
 * 在其他线程上调用时转到UI线程执行.
 */
public abstract class AbstractLazyView implements Runnable {

	private final Object dataLock = new Object();

	private volatile boolean dataInited = false;

	/** 只在UI线程上读写 */
	private boolean viewLoaded = false;

	/**
	 * 准备数据, 然后在UI线程上加载视图.
	 */
	@Override
	public void run() {
		initData();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadView();
			}
		});
	}

	/**
	 * 设置显示状态, 视图加载之后才执行 doVisibility.
	 */
	public void setVisibility(final int visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadView();
				doVisibility(visibility);
			}
		});
	}

	/**
	 * 用数据刷新视图(UI线程).
	 */
	public void refreshViewWithData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A refresh before the view exists turns into a full load, and a full load ends
				// with a refresh anyway.
				if (viewLoaded) {
					doRefreshViewWithData();
				} else {
					loadView();
				}
			}
		});
	}

	private void initData() {
		synchronized (dataLock) {
			if (!dataInited) {
				doInitData();
				// Set only after doInitData returns, so an exception leaves it false and the next
				// call tries again.
				dataInited = true;
			}
		}
	}

	private void loadView() {
		if (viewLoaded) {
			return;
		}
		// If the UI thread arrives first, doInitData runs here on the UI thread and the later
		// initData in run() does nothing. Otherwise this blocks until the worker thread finishes.
		initData();
		doLoadView();
		doInitView();
		// Set before the refresh hook. A loadView re-entered from inside doRefreshViewWithData
		// then returns at once instead of building the view twice. If doLoadView or doInitView
		// throws, the flag stays false and the next call retries.
		viewLoaded = true;
		doRefreshViewWithData();
	}

	private static void runOnUiThread(Runnable runnable) {
		// On the main thread the task runs synchronously, so a setVisibility called there has
		// loaded the view and applied visibility before it returns. On other threads the task is
		// posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/** 准备数据 */
	protected abstract void doInitData();

	/** 创建视图 */
	protected abstract void doLoadView();

	/** 把视图加入界面 */
	protected abstract void doInitView();

	/** 用数据填充视图 */
	protected abstract void doRefreshViewWithData();

	/** 显示或隐藏视图 */
	protected abstract void doVisibility(int visibility);
}
