/*
 * Data update settings panel, added hidden: its button restarts the activity so the startup page
 * syncs again, and each time the panel is shown it reads the last sync time from shared
 * preferences.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.util.ShareUtils;

/**
 * 更新数据：显示上次同步时间，点击后回到启动页重新同步。
 */
public class DataUpdateView implements IViewComponent {

	private MainActivity context;
	private LayoutInflater inflater;
	private FrameLayout containerView;

	private View updateDataView;
	private TextView lastUpdateTxt;

	public DataUpdateView(OrderPoApplication application, MainActivity context,
			LayoutInflater inflater, FrameLayout containerView) {
		this.context = context;
		this.inflater = inflater;
		this.containerView = containerView;
		init();
	}

	@Override
	public void init() {
		initMainView();
		updateDataView.findViewById(R.id.update_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Returning to the startup page is what triggers the resync; this panel
						// syncs nothing itself.
						context.restart();
					}
				});
	}

	@Override
	public void initMainView() {
		updateDataView = inflater.inflate(R.layout.sync_update_data, null);
		updateDataView.setVisibility(View.INVISIBLE);
		containerView.addView(updateDataView);
		lastUpdateTxt = (TextView) updateDataView.findViewById(R.id.txt_last_update);
	}

	@Override
	public void setVisibility(int visibility) {
		// Read on each show rather than once at creation, so the label picks up the time written
		// by the latest sync.
		if (visibility == View.VISIBLE) {
			// 启动页同步完成时写入
			lastUpdateTxt.setText(ShareUtils.getValue(ShareUtils.getSP(context),
					"lastSyncTime", ""));
		}
		// Hiding skips the read and only changes visibility.
		updateDataView.setVisibility(visibility);
	}
}
