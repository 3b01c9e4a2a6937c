/*
 * Lazily builds and caches one InfoBox and one AlertBox from the activity, inflater, container
 * view and handler given at construction. Both getters are synchronized on this register, so
 * concurrent callers share one instance of each box.
 */
package com.elnolin.embed.context;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.common.AlertBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;

public class InfoBoxRegister {

	private Activity context;

	private LayoutInflater inflater;

	private FrameLayout globalContainerView;

	private Handler handler;

	private InfoBox infoBox;

	private AlertBox alertBox;

	public InfoBoxRegister(Activity context, LayoutInflater inflater, FrameLayout globalContainerView, Handler handler) {

		this.context = context;

		this.inflater = inflater;

		this.globalContainerView = globalContainerView;

		this.handler = handler;
	}

	public synchronized InfoBox getInfoBox() {

		// The box is rebuilt when none exists yet or when its getContext() is not the very
		// activity object stored here, compared by reference.
		if (infoBox == null || infoBox.getContext() != context) {
			infoBox = new InfoBox(context, inflater, globalContainerView, handler);
		}

		return infoBox;
	}

	public synchronized AlertBox getAlertBox() {

		if (alertBox == null || alertBox.getContext() != context) {
			alertBox = new AlertBox(context, inflater, globalContainerView);
		}

		return alertBox;
	}
}
