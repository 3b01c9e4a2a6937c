/*
 * Support popup added hidden to the global container: four buttons each open a fixed link through
 * an ACTION_VIEW intent, and cancel hides the popup. If starting the intent throws, for example
 * when no app can handle it, the shared info box shows a tip instead.
 */
package com.elnolin.eatery.orderdesk.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;

/**
 * 技术支持弹窗：常见问题、论坛、邮件和官网，与设置里的 SupportView 相同的地址。
 */
public class SupportBox {

	private MainActivity context;

	private View supportView;

	public SupportBox(MainActivity context, LayoutInflater inflater,
			FrameLayout globalContainerView) {
		this.context = context;
		supportView = inflater.inflate(R.layout.support_popup, null);
		supportView.setVisibility(View.INVISIBLE);
		globalContainerView.addView(supportView);
		initButtonEvent();
	}

	private void initButtonEvent() {
		// The FAQ and forum buttons open the same address.
		supportView.findViewById(R.id.btn_faq).setOnClickListener(
				new LinkOnClickListener("http://bbs.vendor.example/forum.php"));
		supportView.findViewById(R.id.btn_forum).setOnClickListener(
				new LinkOnClickListener("http://bbs.vendor.example/forum.php"));
		supportView.findViewById(R.id.btn_mail).setOnClickListener(
				new LinkOnClickListener("mailto:support@vendor.example"));
		supportView.findViewById(R.id.btn_web).setOnClickListener(
				new LinkOnClickListener("http://www.vendor.example"));
		supportView.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						supportView.setVisibility(View.INVISIBLE);
					}
				});
	}

	/**
	 * An inner class so it can reach context to start the activity and to show the error box.
	 */
	private class LinkOnClickListener implements View.OnClickListener {
		private String uri;

		public LinkOnClickListener(String uri) {
			this.uri = uri;
		}

		@Override
		public void onClick(View v) {
			// startActivity throws when nothing handles the intent; catching Throwable turns that,
			// and any other failure, into a message instead of a crash.
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			} catch (Throwable e) {
				InfoBox infoBox = context.getEateryApplication()
						.getInfoBoxRegister().getInfoBox();
				// The title string comes from a library's R class and the body from this app's own
				// resources.
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
						context.getString(R.string.no_browser_tip));
			}
		}
	}
}
