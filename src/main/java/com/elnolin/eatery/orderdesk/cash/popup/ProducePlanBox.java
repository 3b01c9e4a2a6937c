/*
 * Shows a one-choice popup of the production plans held by the cache service and hands the chosen
 * plan to a CustomInstanceBox. The plan list is built once, during construction, so plans that
 * reach the cache later are not shown. Rows are created with this box as their ISingleSelect.
 * init(CustomInstanceBox) must set the receiver before a plan is picked, and finishSelect then
 * forwards the choice and closes the popup.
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
import com.elnolin.eatery.orderdesk.ISingleSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.LargeSingleItem;
import com.elnolin.eatery.orderdesk.common.SmallSingleItem;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.service.ICacheService;

import java.util.List;

/**
 * 制作计划
 */
public class ProducePlanBox implements ISingleSelect {

    private View producePlanView;

    /**
     * Receiver of the chosen plan; it stays null until init(CustomInstanceBox) is called.
     */
    private CustomInstanceBox customInstanceBox;

    private Button cancelBtn;

    private TextView titleTxt;

    private LinearLayout producePlanList;

    private OrderPoApplication application;

    private Platform platform;

    private LayoutInflater inflater;

    private MainActivity context;

    private FrameLayout container;

    private ICacheService cacheService;

    public ProducePlanBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
            FrameLayout container) {

        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.inflater = inflater;
        this.container = container;

        cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);

        init();
    }

    public void init(CustomInstanceBox customInstanceBox) {

        this.setCustomInstanceBox(customInstanceBox);
    }

    private void init() {

        initMainView();
        initCancelButtonEvent();
        // initDataView runs only here, so the list reflects the cache at construction time.
        initDataView();

    }

    // 初始化主布局
    private void initMainView() {

        // Uses the shared single_popup layout, the same one SingleBox inflates.
        producePlanView = inflater.inflate(R.layout.single_popup, null);

        titleTxt = (TextView) producePlanView.findViewById(R.id.txt_title);

        producePlanList = (LinearLayout) producePlanView.findViewById(R.id.item_list);
        cancelBtn = (Button) producePlanView.findViewById(R.id.btn_cancel);

        container.addView(producePlanView);
    }

    // 初始化数据层
    private void initDataView() {

        titleTxt.setText(context.getString(R.string.bill_plan));

        // Clears any children the inflated layout already has before one row is added per plan.
        producePlanList.removeAllViews();

        List<ProducePlan> producePlans = cacheService.getProducePlans();

        // A null or empty plan list leaves the popup with no rows.
        if (producePlans != null && producePlans.size() > 0) {

            for (int i = 0; i < producePlans.size(); i++) {

                // Each plan is reduced to an id and name pair for its row; there is no pooling, so
                // a new LargeSingleItem is made for every plan.
                NameItemVO nameItem = new NameItemVO(producePlans.get(i).getId(), producePlans
                        .get(i).getName());

                LargeSingleItem singleItem = new LargeSingleItem(application, inflater, this);
                singleItem.initWithNameItem(nameItem);

                producePlanList.addView(singleItem.getItemView());

            }
        }
    }

    // 初始化关闭按钮事件
    private void initCancelButtonEvent() {

        cancelBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                hide();
            }

        });

    }

    // 选择制作计划
    public void finishSelect(LargeSingleItem singleItem) {

        // The choice is forwarded before hiding; if init(CustomInstanceBox) was never called,
        // customInstanceBox is null here and the call throws a NullPointerException.
        customInstanceBox.finishSelectProducePlan(singleItem);

        hide();

    }

    public void finishSelect(SmallSingleItem singleItem) {

    }

    // 显示
    public void show() {

        producePlanView.bringToFront();
        producePlanView.setVisibility(View.VISIBLE);
    }

    // 隐藏
    public void hide() {

        // INVISIBLE keeps the view attached, so show can bring it back without rebuilding the
        // list.
        producePlanView.setVisibility(View.INVISIBLE);
    }

    public void setCustomInstanceBox(CustomInstanceBox customInstanceBox) {
        this.customInstanceBox = customInstanceBox;
    }
}
