/*
 * Shows a popup that lists every kind menu from the cache as a selectable row and passes the
 * chosen one to a CustomInstanceBox. The view is inflated into the shared container, and its rows
 * are filled once, at construction. Callers set the target box with init(CustomInstanceBox) before
 * showing the popup. Choosing a row forwards it to finishSelectGroupKindMenu and hides the popup.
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
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.orderdesk.ISingleSelect;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.LargeSingleItem;
import com.elnolin.eatery.orderdesk.common.SmallSingleItem;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.service.ICacheService;

import java.util.List;

public class KindMenuBox implements ISingleSelect {
    private OrderPoApplication application;

    private Platform platform;

    private MainActivity context;

    private FrameLayout container;

    private View kindMenuView;

    private TextView titleTxt;

    private LinearLayout kindMenuList;

    private Button cancelBtn;

    private LayoutInflater inflater;

    private ICacheService cacheService;

    private CustomInstanceBox customInstanceBox;

    /**
     * Requires the platform bean factory to supply an ICacheService. The private init() runs last,
     * after the inflater, container and cache service are set.
     */
    public KindMenuBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
            FrameLayout container) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.container = container;
        this.inflater = inflater;

        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);

        init();
    }

    /**
     * Must be called before a row is chosen, because finishSelect forwards to this box.
     */
    public void init(CustomInstanceBox customInstanceBox) {
        setCustomInstanceBox(customInstanceBox);
    }

    private void init() {
        initMainView();
        initCancelButtonEvent();
        initDataView();

    }

    private void initMainView() {
        kindMenuView = inflater.inflate(R.layout.single_popup, null);
        titleTxt = (TextView) kindMenuView.findViewById(R.id.txt_title);
        kindMenuList = (LinearLayout) kindMenuView.findViewById(R.id.item_list);
        cancelBtn = (Button) kindMenuView.findViewById(R.id.btn_cancel);
        container.addView(kindMenuView);
    }

    /**
     * Runs only from the constructor, so the list shows the kind menus cached at that moment. A
     * null or empty result leaves the list empty.
     */
    private void initDataView() {
        titleTxt.setText(context.getString(R.string.category));

        kindMenuList.removeAllViews();
        List<KindMenu> kindMenus = cacheService.getAllKindMenus();
        if ((null != kindMenus) && (kindMenus.size() > 0)) {
            for (int i = 0; i < kindMenus.size(); i++) {
                // Each kind menu becomes a row holding its id and name. This box is the row's
                // select listener, so a tap reaches finishSelect.
                NameItemVO nameItemVO = new NameItemVO(kindMenus.get(i).getId(), kindMenus.get(i)
                        .getName());
                LargeSingleItem largeSingleItem = new LargeSingleItem(application, inflater, this);
                largeSingleItem.initWithNameItem(nameItemVO);

                kindMenuList.addView(largeSingleItem.getItemView());
            }
        }
    }

    private void initCancelButtonEvent() {
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KindMenuBox.this.hide();
            }
        });
    }

    /**
     * Forwards the chosen row first, then hides the popup.
     */
    @Override
    public void finishSelect(LargeSingleItem singleItem) {
        customInstanceBox.finishSelectGroupKindMenu(singleItem);
        hide();
    }

    @Override
    public void finishSelect(SmallSingleItem singleItem) {
        // DO NOTHING, JUST IMPLEMENT INTERFACE
    }

    public void show() {
        kindMenuView.bringToFront();
        kindMenuView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hidden views stay in the container, so show only needs to make the view visible and
        // bring it to the front.
        kindMenuView.setVisibility(View.INVISIBLE);
    }

    public void setCustomInstanceBox(CustomInstanceBox customInstanceBox) {
        this.customInstanceBox = customInstanceBox;
    }

}
