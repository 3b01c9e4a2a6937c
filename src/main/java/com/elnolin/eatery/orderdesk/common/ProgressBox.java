/*
 * Busy overlay added hidden to the global container; show and hide post their view changes through
 * runOnUiThread, so they can be called from worker threads.
 */
package com.elnolin.eatery.orderdesk.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;

/**
 * 处理中遮罩。show/hide 可在任意线程调用，界面操作转到 UI 线程。
 */
public class ProgressBox {

	private MainActivity context;

	private View progressView;

	public ProgressBox(MainActivity context, LayoutInflater inflater,
			FrameLayout globalContainerView) {
		this.context = context;
		progressView = inflater.inflate(R.layout.progress_popup, null);
		progressView.setVisibility(View.INVISIBLE);
		globalContainerView.addView(progressView);
	}

	public void show() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Brought to the front first so it covers views added to the container after it.
				progressView.bringToFront();
				progressView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hide() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hidden, not removed, so the same view is reused by the next show.
				progressView.setVisibility(View.INVISIBLE);
			}
		});
	}
}
