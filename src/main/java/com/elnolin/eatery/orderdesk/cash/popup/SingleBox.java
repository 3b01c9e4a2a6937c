/*
 * Base for one-choice popups: the constructor inflates the shared single_popup layout into the
 * container, looks up the cache service and wires the cancel button to hide. Subclasses fill
 * titleTxt and itemList, and instanceBox, set through setInstanceBox, is kept for them.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IInstanceBox;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.service.ICacheService;

/**
 * 单个选择的盒子
 */
public abstract class SingleBox {

    protected View singleView;

    protected Button cancelBtn;

    protected TextView titleTxt;

    protected LinearLayout itemList;

    /**
     * Null until setInstanceBox is called.
     */
    protected IInstanceBox instanceBox;

    protected OrderPoApplication application;

    protected Platform platform;

    protected LayoutInflater inflater;

    protected MainActivity context;

    protected FrameLayout container;

    protected String menuId;

    protected ICacheService cacheService;

    public SingleBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
            FrameLayout container) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.container = container;
        this.inflater = inflater;

        this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
        // init runs inside this constructor, before any subclass field initializer or constructor
        // body, so it may only use the fields assigned above.
        init();
    }

    // 初始化主界面
    private void init() {

        initMainView();
        initCancelButtonEvent();
    }

    // 初始化关闭按钮事件
    private void initCancelButtonEvent() {

        cancelBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                hide();
            }

        });

    }

    // 初始化主布局
    private void initMainView() {

        singleView = inflater.inflate(R.layout.single_popup, null);

        // The view is added before its children are looked up, and it stays in the container
        // afterwards, only being shown or hidden.
        container.addView(singleView);

        titleTxt = (TextView) singleView.findViewById(R.id.txt_title);
        itemList = (LinearLayout) singleView.findViewById(R.id.item_list);
        cancelBtn = (Button) singleView.findViewById(R.id.btn_cancel);
    }

    public void setInstanceBox(IInstanceBox instanceBox) {
        this.instanceBox = instanceBox;
    }

    // 显示
    public void show() {

        // bringToFront lets this popup cover other popups that share the container.
        singleView.bringToFront();
        singleView.setVisibility(View.VISIBLE);
    }

    // 隐藏
    public void hide() {

        singleView.setVisibility(View.INVISIBLE);
    }
}
