/*
 * Background settings panel added hidden to the container: one shared listener on six preview
 * buttons passes the pressed button's tag to the activity's background helper, which changes the
 * skin. The settings screen shows or hides the panel through setVisibility.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;

/**
 * 背景设置：六个预览按钮，按钮的 tag（"1"-"6"）即背景编号。
 */
public class BackgroundView implements IViewComponent {

	private static final int[] BG_BUTTONS = { R.id.btn_bg_pre1, R.id.btn_bg_pre2,
			R.id.btn_bg_pre3, R.id.btn_bg_pre4, R.id.btn_bg_pre5, R.id.btn_bg_pre6 };

	private MainActivity context;
	private LayoutInflater inflater;
	private FrameLayout containerView;

	private View backgroundView;

	public BackgroundView(MainActivity context, LayoutInflater inflater,
			FrameLayout containerView) {
		this.context = context;
		this.inflater = inflater;
		this.containerView = containerView;
		// init builds and wires the panel inside the constructor, so it is ready once construction
		// returns.
		init();
	}

	@Override
	public void init() {
		initMainView();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: tapping the third preview passes its tag, "3", which is the background
				// number.
				context.getBgHelper().changeBackgroundSkin(String.valueOf(v.getTag()));
			}
		};
		for (int id : BG_BUTTONS) {
			backgroundView.findViewById(id).setOnClickListener(listener);
		}
	}

	@Override
	public void initMainView() {
		backgroundView = inflater.inflate(R.layout.setting_background_view, null);
		backgroundView.setVisibility(View.INVISIBLE);
		containerView.addView(backgroundView);
	}

	@Override
	public void setVisibility(int visibility) {
		// Only visibility changes; the panel stays in the container with its listeners.
		backgroundView.setVisibility(visibility);
	}
}
