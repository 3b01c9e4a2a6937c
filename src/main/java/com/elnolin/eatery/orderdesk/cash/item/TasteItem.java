/*
 * Shows one taste option as a tappable row with a check icon. A tap toggles the row's own selected
 * flag and adds its Taste to, or removes it from, the owning TasteBox. initWithTaste must run
 * before the row is shown, because initDataView reads the taste's name.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.popup.TasteBox;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class TasteItem implements IViewItem {
    private OrderPoApplication application;
    private TasteBox tasteBox;

    private Taste taste;
    private LayoutInflater inflater;
    private View tasteView;
    private TextView tasteNameTxt;
    private Button tasteBtn;
    private ImageView selectedImg;

    private boolean isSelected = false;
    private ExceptionHandler exceptionHandler;

    public TasteItem(OrderPoApplication application, LayoutInflater inflater, TasteBox tasteBox) {
        this.application = application;
        this.tasteBox = tasteBox;
        this.inflater = inflater;
        this.exceptionHandler = this.application.getExceptionHandler();
        init();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    private void initMainView() {
        // Inflated with no parent; callers attach the view from getTasteView. The tag maps the
        // view back to this item.
        tasteView = inflater.inflate(R.layout.cash_taste_item, null);
        tasteView.setTag(this);
        tasteNameTxt = (TextView) tasteView.findViewById(R.id.txt_taste_name);
        tasteBtn = (Button) tasteView.findViewById(R.id.btn_taste);
        selectedImg = (ImageView) tasteView.findViewById(R.id.img_selected);
    }

    private void initDataView() {
        tasteNameTxt.setText(taste.getName());
    }

    public void initWithTaste(Taste taste) {
        this.taste = taste;
        initDataView();
    }

    @SuppressWarnings("unchecked")
    private void initButtonEvent() {

        // The click goes through OnClickListenerProxy, so exceptions thrown by itemSelect reach
        // the application's exception handler.
        tasteBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelect();
            }
        }, exceptionHandler));
    }

    @Override
    public void itemSelect() {
        // Each tap flips the state: a selected row becomes unchecked and its taste is removed from
        // the box, otherwise it is checked and added.
        if (isSelected) {
            setSelected(false);
            tasteBox.removeTaste(this.getTaste());
        } else {
            setSelected(true);
            tasteBox.addTaste(this.getTaste());
        }
    }

    /**
     * Changes only the flag and the icon and does not tell the TasteBox, so callers can set the
     * initial state without adding duplicates.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            isSelected = true;
            selectedImg.setImageResource(R.drawable.linkicon_check);
        } else {
            isSelected = false;
            selectedImg.setImageResource(R.drawable.linkicon_uncheck);
        }
    }

    public View getTasteView() {
        return tasteView;
    }

    /**
     * Replacing the view does not move the click listener or the cached child views, which stay
     * bound to the view inflated in initMainView.
     */
    public void setTasteView(View tasteView) {
        this.tasteView = tasteView;
    }

    public Taste getTaste() {
        return taste;
    }

    public void setTaste(Taste taste) {
        this.taste = taste;
    }

    @Override
    public void setVisibility(int visibility) {
        tasteView.setVisibility(visibility);
    }
}
