/*
 * Clear-data settings panel: its button opens the shared message box with a warning, and only the
 * box's confirm action clears anything. Clearing runs on a worker thread that resets the database
 * with the shared preferences, then switches to the UI thread to restart the activity, so the app
 * begins again from startup. Failures on the worker thread go to the application's exception
 * handler.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.MessageBox;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ShareUtils;

/**
 * 清除本地数据：确认后重置数据库，再从启动页重新开始（同步）。
 */
public class DataClearView implements IViewComponent {

	private OrderPoApplication application;
	private MainActivity context;
	private LayoutInflater inflater;
	private FrameLayout containerView;

	private View clearDataView;

	public DataClearView(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, FrameLayout containerView) {
		this.application = application;
		this.context = context;
		this.inflater = inflater;
		this.containerView = containerView;
		init();
	}

	@Override
	public void init() {
		initMainView();
		clearDataView.findViewById(R.id.btn_set_clear_data).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmClear();
					}
				});
	}

	@Override
	public void initMainView() {
		clearDataView = inflater.inflate(R.layout.setting_clear_data, null);
		clearDataView.setVisibility(View.INVISIBLE);
		containerView.addView(clearDataView);
	}

	private void confirmClear() {
		// The message box is shared, so its text and confirm handler are set again on each tap
		// before it is shown.
		final MessageBox messageBox = application.getMainBoxRegister().getMessageBox();
		messageBox.init(context.getString(R.string.set_clear_data_warn),
				context.getString(R.string.set_clear_data_warn_note));
		messageBox.setConfirmButtonEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden before clearing so it is gone by the time the restart happens.
				messageBox.hide();
				clearData();
			}
		});
		messageBox.show();
	}

	private void clearData() {
		ThreadUtils.run(new Runnable() {
			@Override
			public void run() {
				Platform platform = application.getPlatform();
				// Runs off the UI thread; if resetDB throws, the restart below is skipped and the
				// exception goes to the handler passed to ThreadUtils.run.
				platform.getDbHelper().resetDB(ShareUtils.getSP(context));
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// restart works on views, so it is posted back to the UI thread.
						context.restart();
					}
				});
			}
		}, application.getExceptionHandler());
	}

	@Override
	public void setVisibility(int visibility) {
		clearDataView.setVisibility(visibility);
	}
}
