/*
 * Each method wraps one View change in a Runnable passed to Activity.runOnUiThread, so callers on
 * any thread never touch views directly.
 */
package com.elnolin.embed.ui.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面操作, 可在任意线程调用: 在UI线程上立即执行, 否则转到UI线程执行.
 */
public class UIUtils {

	public static void addView(Activity activity, final ViewGroup parent, final View child) {
		// When called off the UI thread the change runs later, so the view may not yet be updated
		// when this method returns.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.addView(child);
			}
		});
	}

	public static void setVisibility(Activity activity, final View view, final int visibility) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visibility);
			}
		});
	}

	public static void setBackgroundResource(Activity activity, final View view, final int resId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setBackgroundResource(resId);
			}
		});
	}
}
