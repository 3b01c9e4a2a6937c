/*
 * Shows a popup of reasons read from the cache service for the code "TC_REASON" and reports the
 * tapped one to an IReasonSelect. The constructor builds the view and the cancel button. Each
 * init(IReasonSelect) call stores the receiver and rebuilds the list, recycling ReasonItems
 * through a stack pool. selectReason forwards the choice and closes the popup.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IReasonSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.ReasonItem;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.embed.service.ICacheService;

import java.util.List;
import java.util.Stack;

/**
 * 原因盒子
 */
public class ReasonBox {

    /**
     * Detached ReasonItems kept for reuse by initDataWithCode.
     */
    private Stack<ReasonItem> reasonItemPool = new Stack<ReasonItem>();

    private View reasonView;

    private LinearLayout reasonList;

    private Button cancelBtn;

    /**
     * Receiver set by init(IReasonSelect); selectReason needs it to be non-null.
     */
    private IReasonSelect reasonSelect;

    private OrderPoApplication application;

    private Platform platform;

    private LayoutInflater inflater;

    private FrameLayout container;

    private ICacheService cacheService;

    public ReasonBox(OrderPoApplication application, LayoutInflater inflater, FrameLayout container) {

        this.application = application;
        this.platform = this.application.getPlatform();
        this.container = container;
        this.inflater = inflater;

        cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);

        init();
    }

    // 获取要显示的源原因
    public void init(IReasonSelect reasonSelect) {

        this.reasonSelect = reasonSelect;

        // The list is rebuilt on every call, so reasons that change in the cache appear the next
        // time the box is initialised.
        initDataWithCode("TC_REASON");
    }

    // 初始化主界面
    private void init() {

        initMainView();
        initCancelButtonEvent();
    }

    // 初始化主布局
    private void initMainView() {

        reasonView = inflater.inflate(R.layout.cash_reason_popup, null);

        reasonList = (LinearLayout) reasonView.findViewById(R.id.reason_list);
        cancelBtn = (Button) reasonView.findViewById(R.id.btn_cancel);

        container.addView(reasonView);
    }

    // 初始化对应的原因
    private void initDataWithCode(String code) {

        // Recycles the previous rows first so they are not shown twice.
        resetReasonList();

        List<DicItem> reasons = cacheService.getReasonsByCode(code);

        if (reasons != null && reasons.size() > 0) {

            for (int i = 0; i < reasons.size(); i++) {

                ReasonItem reasonItem;

                // Example: showing three reasons after a list of two reuses both pooled items and
                // creates one new item.
                if (!reasonItemPool.empty()) {
                    reasonItem = reasonItemPool.pop();
                } else {
                    reasonItem = new ReasonItem(application, inflater, this);
                }

                reasonItem.initWithReason(reasons.get(i));

                reasonList.addView(reasonItem.getReasonView());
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

    // 重置原因列表，清除原因项目，并加入缓存
    public void resetReasonList() {

        // The count is read once before the loop, and views are removed only after it, so the
        // indices stay valid throughout.
        int count = reasonList.getChildCount();

        for (int i = 0; i < count; i++) {

            View itemView = reasonList.getChildAt(i);

            // Relies on each row view's tag being its ReasonItem.
            reasonItemPool.push((ReasonItem) itemView.getTag());
        }

        reasonList.removeAllViews();

    }

    // 选择原因
    public void selectReason(ReasonItem reasonItem) {

        // The choice is forwarded before hiding, so the receiver gets it while the popup is still
        // visible.
        reasonSelect.finishSelect(reasonItem);
        hide();
    }

    // 显示
    public void show() {

        reasonView.bringToFront();
        reasonView.setVisibility(View.VISIBLE);
    }

    // 隐藏
    public void hide() {

        reasonView.setVisibility(View.INVISIBLE);
    }

}
