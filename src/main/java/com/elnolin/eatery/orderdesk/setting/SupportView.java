/*
 * Support panel of the settings screen: it inflates its layout straight into the shared settings
 * frame and gives four buttons a listener that opens a fixed URI with an ACTION_VIEW intent. Which
 * panel shows is left to the owner through setVisibility, and a failed launch shows a tip in the
 * info box instead of an error.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;

public class SupportView implements IViewComponent {
  private View arrangeSupportView;
  private Activity context;
  private LayoutInflater inflater;
  private Button faqBtn;
  private Button forumBtn;
  private Button mailBtn;
  private Button webBtn;
  private FrameLayout containerView;
  private SettingModule settingModule;
  private InfoBox infoBox;

  public SupportView(OrderPoApplication application,
      Activity context, LayoutInflater inflater,
      SettingModule settingModule, FrameLayout globalContainerView) {
    this.context = context;
    this.inflater = inflater;
    this.containerView = globalContainerView;
    this.settingModule = settingModule;
    this.infoBox = application.getInfoBoxRegister().getInfoBox();
    init();
  }

  @Override
  public void init() {
    initMainView();
    initButtonEvent();
  }

  @Override
  public void initMainView() {
    arrangeSupportView = inflater.inflate(R.layout.support_view, null);
    // Attached at once, so the panel stays visible until its owner hides it.
    containerView.addView(arrangeSupportView);
    faqBtn = (Button) arrangeSupportView.findViewById(R.id.btn_faq);
    forumBtn = (Button) arrangeSupportView.findViewById(R.id.btn_forum);
    mailBtn = (Button) arrangeSupportView.findViewById(R.id.btn_mail);
    webBtn = (Button) arrangeSupportView.findViewById(R.id.btn_web);
  }

  private void initButtonEvent() {
    // The first two buttons open the same address.
    faqBtn.setOnClickListener(new BtnOnClickListener("http://bbs.vendor.example/forum.php"));
    forumBtn.setOnClickListener(new BtnOnClickListener("http://bbs.vendor.example/forum.php"));
    // A mailto URI is opened by whichever app handles mail.
    mailBtn.setOnClickListener(new BtnOnClickListener("mailto:support@vendor.example"));
    webBtn.setOnClickListener(new BtnOnClickListener("http://www.vendor.example"));
  }

  @Override
  public void setVisibility(int visibility) {
    arrangeSupportView.setVisibility(visibility);
  }

  private class BtnOnClickListener implements  View.OnClickListener {
    private String uriStr = "";

    public BtnOnClickListener(String uri) {
      this.uriStr = uri;
    }

    @Override
    public void onClick(View v) {
      try {
        Uri uri = Uri.parse(uriStr);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
      } catch (Throwable e) {
        infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.no_browser_tip));
      }
    }
  }
}
