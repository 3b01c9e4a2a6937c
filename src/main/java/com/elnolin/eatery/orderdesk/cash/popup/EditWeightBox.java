/*
 * Shows a popup for changing an ordered instance's account quantity, labelled as weight, and
 * saving it through IInstanceService. The constructor inflates the layout into the global
 * container and wires the buttons once. init(item) loads the item's instance into the keypad and
 * must run before confirm is pressed. Confirm checks the keypad value on the calling thread and
 * then hands the service call to ThreadUtils.run. Once that call returns, a task posted with
 * runOnUiThread stores the new value on the instance, refreshes the item's bill and hides the
 * popup.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.InstanceItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeNumButtonView;
import com.elnolin.eatery.orderdesk.common.ProgressBox;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.NumberUtils;

public class EditWeightBox implements IViewComponent {

    private OrderPoApplication application;
    private Platform platform;

    private MainActivity context;

    // 全局窗口容器
    private FrameLayout globalContainerView;
    // 布局填充器
    private LayoutInflater inflater;
    private LinearLayout mainContainer;

    private IInstanceService instanceService;
    private InfoBox infoBox;
    private ExceptionHandler exceptionHandler;
    /**
     * A shared progress popup from the main box register, shown while the service call runs.
     */
    private ProgressBox progressBox;


    private View instanceView;

    private TextView menuNameTxt;

    // 确认按钮
    private Button confirmBtn;
    // 取消按钮
    private Button cancelBtn;

    // 大键盘风格的数字输入控件
    private LargeNumButtonView weightButtonView;

    private Instance instance;

    // 显示的实例
    private InstanceItem instanceItem;

    public EditWeightBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
                         FrameLayout globalContainerView) {
        this.application = application;
        this.platform = this.application.getPlatform();

        this.context = context;

        this.globalContainerView = globalContainerView;

        this.inflater = inflater;

        this.instanceService = this.platform.getBeanFactory().getBean(IInstanceService.class);
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.exceptionHandler = this.application.getExceptionHandler();
        this.progressBox = this.application.getMainBoxRegister().getProgressBox();
        // The view is inflated and added once, when the object is built; each later init(item)
        // only reloads values.
        init();
    }

    public void init(InstanceItem item) {
        this.instanceItem = item;
        // initWithInstance reads instanceItem, so the item has to be stored first.
        initWithInstance();
    }

    @Override
    public void init() {
        initMainView();

        initButtonEvent();
    }

    @Override
    public void initMainView() {
        instanceView = this.inflater.inflate(R.layout.cash_edit_weight_popup, null);

        globalContainerView.addView(instanceView);

        menuNameTxt = (TextView) instanceView.findViewById(R.id.txt_menu_name);
        cancelBtn = (Button) instanceView.findViewById(R.id.btn_cancel);
        confirmBtn = (Button) instanceView.findViewById(R.id.btn_confirm);
        mainContainer = (LinearLayout) instanceView.findViewById(R.id.main_container);

        // The keypad is built inside main_container and labelled with the weight string.
        weightButtonView = new LargeNumButtonView(mainContainer, inflater, this.context.getString(R.string.weight));
        weightButtonView.show();
    }

    private void initButtonEvent() {
        // Cancel only hides the popup; the instance keeps its stored account quantity.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }

        });

        // Confirm goes through OnClickListenerProxy, so exceptions raised while checking input
        // reach the exception handler.
        confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEditWeight();
            }

        }, this.exceptionHandler));
    }

    private void initWithInstance() {
        this.instance = this.instanceItem.getInstance();

        menuNameTxt.setText(instance.getName());
        // The keypad starts at the stored account quantity and shows its unit; the first key
        // replaces it.
        weightButtonView.setNum(instance.getAccountNum());
        weightButtonView.setNumUnit(instance.getAccountUnit());
        weightButtonView.setHasClicked(false);
    }

    private void finishEditWeight() {
        // Assigned once and then read inside both runnables below.
        double menuWeight;

        try {
            // An empty entry shows the weight hint, and text that is not a number shows the
            // legal-number tip; in both cases the popup stays open.
            menuWeight = weightButtonView.getNum();
        } catch (InputException e) {
            this.infoBox.show(
                    this.context.getString(net.hockeyapp.android.R.string.tip),
                    this.context.getString(R.string.weight_input_hit));
            return;
        } catch (NumberFormatException nfe) {
            this.infoBox.show(
                    this.context.getString(net.hockeyapp.android.R.string.tip),
                    this.context.getString(R.string.input_legal_num_tip));
            return;
        }

        // A weight that NumberUtils treats as zero is refused before any service call.
        if (NumberUtils.isZero(menuWeight)) {
            this.infoBox.show(
                    this.context.getString(net.hockeyapp.android.R.string.tip),
                    this.context.getString(R.string.weight_zero_tip));
            return;
        }

        // The service work is passed to ThreadUtils.run with the exception handler for failures,
        // and the UI changes are posted back to the activity's UI thread.
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                progressBox.show();
                // The instance's current num is sent unchanged next to the new weight, so only the
                // account quantity changes. If this call throws, the posted UI task never runs and
                // the instance keeps its old value.
                instanceService.editInstaceNumber(instance.getId(), instance.getNum(), menuWeight, instanceItem.getOpUserId());
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The local instance is changed only after the service call has returned.
                        instance.setAccountNum(menuWeight);
                        // 刷新Bill内容
                        instanceItem.refreshOrderBill();
                        hide();
                    }
                });
                progressBox.hide();
            }
        }, this.exceptionHandler);
    }

    public void show() {
        // bringToFront draws the popup above the other children of the shared container.
        instanceView.bringToFront();
        instanceView.setVisibility(View.VISIBLE);

    }

    public void hide() {
        // INVISIBLE keeps the view attached, so the same popup is reused for the next item.
        instanceView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visiblity) {
        instanceView.setVisibility(visiblity);
    }
}
