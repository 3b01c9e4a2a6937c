/*
 * List item whose selected state lasts DELAY milliseconds: startTiming posts a reset task to a
 * Handler, cancelling any earlier post first, so each new selection restarts the 5-second window.
 */
package com.elnolin.eatery.common;

import android.os.Handler;

/**
 * 可选中的列表项: 选中后开始计时, 到时自动恢复为未选中状态.
 */
public abstract class AbstractTimerItem {

	/** 选中状态保持的时间(毫秒) */
	public static final long DELAY = 5000;

	private Handler handler;

	/**
	 * One Runnable instance is kept so removeCallbacks can find the earlier post.
	 */
	private final Runnable resetTask = new Runnable() {
		@Override
		public void run() {
			resetSelectStatus();
		}
	};

	/**
	 * 开始计时, 到时在 handler 的线程上调用 resetSelectStatus. 再次调用时重新计时.
	 */
	protected void startTiming(Handler handler) {
		// The cancel uses the previously stored handler, so switching to another handler still
		// cancels the old post.
		if (this.handler != null) {
			this.handler.removeCallbacks(resetTask);
		}
		this.handler = handler;
		handler.postDelayed(resetTask, DELAY);
	}

	/**
	 * 恢复为未选中状态
	 */
	public abstract void resetSelectStatus();
}
