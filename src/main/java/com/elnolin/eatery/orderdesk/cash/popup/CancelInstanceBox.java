/*
 * Collects how much of an ordered dish to send back and why, checks it against the order line, and
 * cancels it through IInstanceService off the UI thread. The constructor inflates the popup into
 * the global container and wires its buttons at once. init(orderBill, instanceItem, opUserId) must
 * then run before the confirm button is used, since it supplies the Instance, the bill to redraw
 * and the operator id. A reason chosen in ReasonBox comes back through finishSelect into the
 * reason text, which the confirm step reads. On success the bill list is redrawn and the popup
 * hides.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IReasonSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.OrderBill;
import com.elnolin.eatery.orderdesk.cash.item.InstanceItem;
import com.elnolin.eatery.orderdesk.cash.item.ReasonItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.SmallNumButtonView;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.ui.util.ThreadUtils;

/**
 * 退(退还控制)
 * Class Note: 退菜(退还控制)
 */
public class CancelInstanceBox implements IViewComponent, IReasonSelect {

    /**
     * Values read from the inputs by cancelInstance and then used by the worker thread. For dishes
     * without a second account unit, the weight equals the count.
     */
    private double cancelMenuNum = 0;
    private double cancelMenuWeight = 0;
    private String cancelMenuReason;
    /**
     * Order line being cancelled, taken from instanceItem in init and again in finishSelect.
     */
    private Instance instance;
    /**
     * Layout of the weight row. Its height switches between 195 and 0 to show or hide the row.
     */
    private LinearLayout.LayoutParams weightContainerParams;

    private View cancelInstanceView;
    private TextView menuNameTxt;
    private TextView cancelMenuReasonTxt;
    private Button cancelBtn;
    private Button finishBtn;
    private Button cancelMenuReasonBtn;

    private LinearLayout numContainer;
    private LinearLayout weightContainer;
    private SmallNumButtonView numButtonView;
    private SmallNumButtonView weightButtonView;

    private MainActivity context;
    private OrderPoApplication application;
    private Platform platform;
    private FrameLayout globalContainerView;
    private LayoutInflater inflater;

    private IInstanceService instanceService;
    private InstanceItem instanceItem;

    private InfoBox infoBox;

    private IExceptionHandler exceptionHandler;

    private String opUserId;

    private OrderBill orderBill;

    /**
     * Builds and wires the whole view immediately, so later calls to init only refill it.
     */
    public CancelInstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater, FrameLayout globalContainerView) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.globalContainerView = globalContainerView;
        this.inflater = inflater;
        instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
        infoBox = this.application.getInfoBoxRegister().getInfoBox();
        exceptionHandler = this.application.getExceptionHandler();
        init();
    }

    /**
     * Order matters: opUserId is stored before the form is filled. A null instance from the item
     * leaves the previous form values in place.
     */
    public void init(OrderBill orderBill, InstanceItem instanceItem, String opUserId) {
        this.orderBill = orderBill;
        this.instanceItem = instanceItem;
        setOpUserId(opUserId);
        initWithInstance(instanceItem.getInstance());
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    @Override
    public void initMainView() {
        cancelInstanceView = inflater.inflate(R.layout.cash_cancel_instance_popup, null);
        globalContainerView.addView(cancelInstanceView);
        menuNameTxt = (TextView) cancelInstanceView.findViewById(R.id.txt_menu_name);
        cancelMenuReasonTxt = (TextView) cancelInstanceView.findViewById(R.id.txt_cancel_menu_reason);
        cancelBtn = (Button) cancelInstanceView.findViewById(R.id.btn_cancel);
        finishBtn = (Button) cancelInstanceView.findViewById(R.id.btn_confirm);
        cancelMenuReasonBtn = (Button) cancelInstanceView.findViewById(R.id.btn_cancel_menu_reason);
        numContainer = (LinearLayout) cancelInstanceView.findViewById(R.id.num_container);
        weightContainer = (LinearLayout) cancelInstanceView.findViewById(R.id.weight_container);
        numButtonView = new SmallNumButtonView(numContainer, inflater, context.getString(R.string.num));
        weightButtonView = new SmallNumButtonView(weightContainer, inflater, context.getString(R.string.weight));
        // The weight row starts collapsed; initWithInstance sets its real height.
        weightContainerParams = new LinearLayout.LayoutParams(310, 0);
        numButtonView.setAllowDecimal(true);
        numButtonView.show();
        weightButtonView.setAllowDecimal(true);
        weightButtonView.show();
    }

    private void initButtonEvent() {
        // Cancel only hides the popup. It is not routed through OnClickListenerProxy like the
        // other two buttons.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
            }
        });
        finishBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelInstance();
            }
        }, exceptionHandler));
        cancelMenuReasonBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCancelMenuReason();
            }
        }, exceptionHandler));
    }

    private void initWithInstance(Instance instance) {
        this.instance = instance;
        if (this.instance != null) {
            numButtonView.setHasClicked(false);
            weightButtonView.setHasClicked(false);
            menuNameTxt.setText(this.instance.getName());
            // Both inputs start at the full ordered amount, so confirming without edits cancels
            // the whole line.
            numButtonView.setDoubleNum(this.instance.getNum());
            numButtonView.setNumUnit(this.instance.getUnit());
            cancelMenuReasonTxt.setText(instance.getMemo());
            // Two-account dishes show the weight row with the account quantity and unit. Other
            // dishes fill it with the count and unit but collapse it to height 0.
            if (this.instance.isTwoAccount()) {
                weightButtonView.setDoubleNum(this.instance.getAccountNum());
                weightButtonView.setNumUnit(this.instance.getAccountUnit());
                weightContainerParams.height = 195;
            } else {
                weightButtonView.setDoubleNum(this.instance.getNum());
                weightButtonView.setNumUnit(this.instance.getUnit());
                weightContainerParams.height = 0;
            }
            weightContainerParams.leftMargin = 25;
            weightContainer.setLayoutParams(weightContainerParams);
        }
    }

    /**
     * 结束方法，如果结束点菜，判断退菜数量是否超出点菜数量
     */
    private void cancelInstance() {
        // Checks run in order, and the first failure shows a tip and returns before any service
        // call: blank count, non-numeric count, count above the ordered amount, then the same
        // three checks for weight on two-account dishes.
        cancelMenuReason = String.valueOf(cancelMenuReasonTxt.getText());
        try {
            cancelMenuNum = numButtonView.getDoubleNum();
        } catch (InputException e) {
            showInfo(context.getString(R.string.orderdeskh_rebackerror_numblank));
            return;
        } catch (NumberFormatException e) {
            showInfo(context.getString(R.string.input_legal_num_tip));
            return;
        }
        // Example: with 3 ordered, entering 4 shows the more-than-ordered tip, while entering 3
        // passes because equality is allowed.
        if (cancelMenuNum > instance.getNum()) {
            showInfo(context.getString(R.string.orderdeskh_rebackerror_nummore));
            return;
        }
        if (instance.isTwoAccount()) {
            try {
                cancelMenuWeight = weightButtonView.getDoubleNum();
            } catch (InputException e) {
                showInfo(context.getString(R.string.orderdeskh_rebackerror_weightblank));
                return;
            } catch (NumberFormatException e) {
                showInfo(context.getString(R.string.input_legal_num_tip));
                return;
            }
            if (cancelMenuWeight > instance.getAccountNum()) {
                showInfo(context.getString(R.string.orderdeskh_rebackerror_weightmore));
                return;
            }
        } else {
            // Without a second unit, the weight sent to the service is just the count; for
            // example, cancelling 2 sends 2 and 2.
            cancelMenuWeight = cancelMenuNum;
        }
        // The service call runs on a worker thread through ThreadUtils with exceptionHandler. The
        // outcome is then posted to the current activity's UI thread because it touches views.
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                final boolean result = instanceService.cancelInstance(instance.getId(), cancelMenuNum, cancelMenuWeight, cancelMenuReason, opUserId);
                platform.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // True redraws the bill and closes the popup; false keeps it open with a
                        // try-again tip.
                        if (result) {
                            orderBill.renderInstanceList();
                            hide();
                        } else {
                            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.orderdeskh_rebackerror_opagain));
                        }
                    }
                });
            }
        }, exceptionHandler);
    }

    private void showInfo(String info) {
        infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), info);
    }

    /**
     * Registers this box as the listener, so the chosen reason comes back through finishSelect.
     */
    private void selectCancelMenuReason() {
        ReasonBox reasonBox = application.getMainBoxRegister().getReasonBox();
        reasonBox.init(this);
        reasonBox.show();
    }

    public void show() {
        cancelInstanceView.bringToFront();
        cancelInstanceView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        cancelInstanceView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        cancelInstanceView.setVisibility(visibility);
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    @Override
    public void finishSelect(ReasonItem reasonItem) {
        if (instanceItem != null) {
            String reason = reasonItem.getReason().getName();
            cancelMenuReasonTxt.setText(reason);
            instance = instanceItem.getInstance();
            instance.setMemo(reason);
        }
    }
}
