/*
 * Shows an overlay with the seat name, the bill number and the bill count inside a FrameLayout
 * container. The overlay is inflated once at construction and added to the container on the UI
 * thread. show() cancels any pending hide, then posts the text updates and makes the overlay
 * visible and frontmost. hideBox() schedules a hide DELAY milliseconds later on a Timer thread,
 * which posts back to the UI thread. The shared timerTask field links show and hide, so a show()
 * within the delay cancels the earlier hide.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.embed.ui.util.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class OrderNoView implements IViewComponent {

    /**
     * This is in milliseconds, the unit Timer.schedule uses.
     */
    public static final int DELAY = 500;
    private FrameLayout container;
    private LayoutInflater inflater;
    private Platform platform;
    private View orderNoView;
    private TextView orderSeatTxt;
    private TextView orderNoTxt;
    private TextView orderCountTxt;

    private int orderCount;
    private int orderNo;
    private String seatName;
    private TimerTask timerTask;

    /**
     * One Timer per view; its background thread runs every scheduled hide.
     */
    private Timer timer = new Timer();

    public OrderNoView(Platform platform, LayoutInflater inflater, FrameLayout container) {
        this.platform = platform;
        this.inflater = inflater;
        this.container = container;
        init();
    }

    @Override
    public void init() {
        initMainView();
    }


    @Override
    public void initMainView() {
        orderNoView = inflater.inflate(R.layout.cash_order_no_popup, null);
        // Adding a child view must happen on the UI thread. The findViewById lookups below work on
        // the inflated view whether or not this post has run yet.
        platform.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.addView(orderNoView);
            }
        });
        orderSeatTxt = (TextView) orderNoView.findViewById(R.id.txt_order_seat);
        orderNoTxt = (TextView) orderNoView.findViewById(R.id.txt_order_no);
        orderCountTxt = (TextView) orderNoView.findViewById(R.id.txt_order_count);
    }

    public void show(final String orderSeat, final int billNo, final int billCount) {
        // The pending hide is cancelled first, so a hideBox() followed shortly by show() does not
        // blank the fresh content.
        if (timerTask != null) {
            timerTask.cancel();
        }
        platform.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fields are written inside the runnable, so they change on the UI thread
                // together with the texts.
                seatName = orderSeat;
                orderNo = billNo;
                orderCount = billCount;
                // A blank seat clears the text, so an earlier seat name does not linger.
                if (StringUtils.isNotBlank(seatName)) {
                    orderSeatTxt.setText(seatName);
                } else {
                    orderSeatTxt.setText("");
                }
                // For example, billNo 3 and billCount 5 show as "3/" followed by "5".
                orderNoTxt.setText(String.valueOf(orderNo) + "/");
                orderCountTxt.setText(String.valueOf(orderCount));
                // bringToFront keeps the overlay above the container's other children.
                orderNoView.bringToFront();
                orderNoView.setVisibility(View.VISIBLE);
            }
        });
    }

    /*--------------定时功能管理----------------*/
    // 需要启动定时任务的方法调用
    protected void startTiming() {
        // A cancelled TimerTask cannot be scheduled again, so the old one is cancelled and a fresh
        // task is built each time. This leaves only the latest hide pending.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {

            @Override
            public void run() {
                platform.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The hide is posted back to the UI thread, because the task itself runs
                        // on the Timer thread.
                        setVisibility(View.INVISIBLE);
                    }
                });


            }
        };
        timer.schedule(timerTask, DELAY);
    }

    /**
     * 隐藏看板
     */
    public void hideBox() {
        startTiming();
    }


    @Override
    public void setVisibility(int visibility) {
        UIUtils.setVisibility(this.platform.getCurrentActivity(), this.orderNoView, visibility);
    }
}
