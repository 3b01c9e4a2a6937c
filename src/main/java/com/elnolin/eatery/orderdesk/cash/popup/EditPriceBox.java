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

/**
 * 改价弹窗
 *
 */
public class EditPriceBox implements IViewComponent {

    private OrderPoApplication application;

    private MainActivity context;

    private Platform platform;

    private FrameLayout globalContainerView;

    private LayoutInflater inflater;

    private View instanceView;

    private LinearLayout mainContainer;

    private Button cancelBtn;

    private Button confirmBtn;

    private LargeNumButtonView priceButtonView;

    private TextView menuNameTxt;

    private ExceptionHandler exceptionHandler;

    private IInstanceService instanceService;

    private InstanceItem instanceItem;

    private ProgressBox progressBox;

    private InfoBox infoBox;

    /**
     * The services and boxes are fetched before init, so they are in place when the buttons are
     * wired.
     */
    public EditPriceBox(OrderPoApplication application, MainActivity context,
                        LayoutInflater inflater, FrameLayout globalContainerView) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.globalContainerView = globalContainerView;
        this.inflater = inflater;

        instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
        infoBox = this.application.getInfoBoxRegister().getInfoBox();
        exceptionHandler = this.application.getExceptionHandler();
        progressBox = this.application.getMainBoxRegister().getProgressBox();

        init();
    }

    public void init(InstanceItem instanceItem) {
        this.instanceItem = instanceItem;

        initWithInstance();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }


    @Override
    public void initMainView() {
        // The layout is inflated without a parent and then added to the global container. It stays
        // attached there, and show and hide only change its visibility.
        instanceView = inflater.inflate(R.layout.cash_edit_price_popup, null);

        globalContainerView.addView(instanceView);

        menuNameTxt = (TextView) instanceView.findViewById(R.id.txt_menu_name);
        cancelBtn = (Button) instanceView.findViewById(R.id.btn_cancel);
        confirmBtn = (Button) instanceView.findViewById(R.id.btn_confirm);

        mainContainer = (LinearLayout) instanceView.findViewById(R.id.main_container);
        // The price view is built inside mainContainer and shown right away. Its value is filled
        // per item in initWithInstance.
        priceButtonView = new LargeNumButtonView(mainContainer, inflater, context.getString(R.string.price));
        priceButtonView.show();

    }

    private void initButtonEvent() {
        // Cancel only hides the box, and no price change is sent.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });

        confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishEditPrice();
            }
        }, exceptionHandler));
    }

    private Instance instance;

    /**
     * The unit is set to the yuan string on every load, and the clicked state is reset so the view
     * starts fresh for each item.
     */
    private void initWithInstance() {
        instance = instanceItem.getInstance();

        menuNameTxt.setText(instance.getName());
        priceButtonView.setNum(instance.getPrice());
        priceButtonView.setNumUnit(context.getString(R.string.yuan));
        priceButtonView.setHasClicked(false);
    }

    private void finishEditPrice() {
        double menuPrice = 0D;
        try {
            // An InputException gets the price-input hint, and a NumberFormatException gets the
            // legal-number tip. Both return without sending anything.
            menuPrice = priceButtonView.getNum();
        } catch (InputException e) {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.price_input_hit));
            return;
        } catch (NumberFormatException e) {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.input_legal_num_tip));
            return;
        }

        // A zero price is refused with a tip. For example, 0 shows the zero-price tip, while 12.5
        // is sent.
        if (NumberUtils.isZero(menuPrice)) {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.price_zero_tip));
        } else {
            // The service call sends the new price, and the local instance takes it once the
            // call has succeeded.
            final double newPrice = menuPrice;
            ThreadUtils.run(new Runnable() {

                @Override
                public void run() {
                    // The progress box is shown from the background thread before the service
                    // call.
                    progressBox.show();

                    // The operating user id here comes from the row item, not from the platform.
                    instanceService.editInstancePrice(instance.getId(), newPrice,
                            "", instanceItem.getOpUserId());

                    // View changes are posted to the UI thread because this runnable runs off it.
                    // If editInstancePrice throws, this post is never reached, so the local price
                    // stays unchanged.
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            instance.setPrice(newPrice);
                            instanceItem.refreshOrderBill();
                            hide();
                        }
                    });

                    // This runs right after the post, so it can hide the progress box before the
                    // posted UI work has run.
                    progressBox.hide();
                }
            }, exceptionHandler);
        }

    }

    public void show() {
        // Bringing the view to the front places it above the other children of globalContainerView
        // before it becomes visible.
        instanceView.bringToFront();

        instanceView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // The view becomes INVISIBLE rather than GONE, so it keeps its place in the container.
        instanceView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        instanceView.setVisibility(visibility);
    }

}
