/*
 * Caches the screen width in pixels from an activity's display metrics. getScreenWidth returns 0
 * until init has been called, and a later init overwrites the value.
 */
package com.elnolin.eatery.orderdesk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸, 启动时由 init 读取一次.
 */
public class DisplayMetricsUtil {

	private static int screenWidth;

	public static void init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}
}
