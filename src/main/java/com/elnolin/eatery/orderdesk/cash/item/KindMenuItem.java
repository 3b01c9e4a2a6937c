/*
 * Backs one row of the menu-kind list on the cash screen. The constructor inflates the row layout,
 * finds its child views and wires the button, so that a click runs through an exception-handling
 * proxy to MenuBook.kindMenuSelect with this item. initWithKindMenu binds a KindMenu's name and
 * its has-children marker. The ordered count lives in orderNum and is mirrored in a counter text
 * view: addInstanceNum adds to it, resetKindMenuOrderNum clears it, and setOrderNumToShow sets an
 * absolute value and redraws only when the value changes.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.MenuBook;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class KindMenuItem implements IViewItem {

    private ExceptionHandler exceptionHandler;

    private OrderPoApplication application;

    private MenuBook menuBook;

    private LayoutInflater inflater;

    private View kindMenuView;
    private TextView kindMenuNameTxt;
    private TextView kindMenuOrderNumTxt;
    private ImageView hasChildrenImg;
    private Button kindMenuBtn;

    // 视图内可能需要记录的临时数据
    private KindMenu kindMenu;
    /*----声明变量----*/
    private int orderNum = 0; // 实例点菜个数


    /**
     * The inflater and exceptionHandler must be assigned before init(), because initMainView
     * inflates with the inflater and initButtonEvent passes the handler to the click proxy.
     */
    public KindMenuItem(OrderPoApplication application, MenuBook menuBook, LayoutInflater inflater) {
        this.application = application;
        this.inflater = inflater;
        this.menuBook = menuBook;
        this.exceptionHandler = this.application.getExceptionHandler();
        init();
    }


    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    public void initMainView() {
        kindMenuView = inflater.inflate(R.layout.cash_kind_menu_item, null);
        // Tagging the view with this item lets code that holds only the View get back to the item.
        kindMenuView.setTag(this);
        kindMenuNameTxt = (TextView) kindMenuView.findViewById(R.id.txt_kind_menu_name);
        kindMenuOrderNumTxt = (TextView) kindMenuView.findViewById(R.id.txt_kind_menu_order_num);
        hasChildrenImg = (ImageView) kindMenuView.findViewById(R.id.img_has_children);
        kindMenuBtn = (Button) kindMenuView.findViewById(R.id.btn_kind_menu);

    }

    public void initWithKindMenu(final KindMenu kindMenu) {
        this.kindMenu = kindMenu;
        initDataView();
    }

    private void initDataView() {
        kindMenuNameTxt.setText(kindMenu.getName());
        // The image is only ever switched to visible here, and nothing in this class hides it
        // again.
        if (kindMenu.getHasChildren()) {
            hasChildrenImg.setVisibility(View.VISIBLE);
        }
    }

    private void initButtonEvent() {
        kindMenuBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                KindMenuItem.this.itemSelect();
            }
        }, this.exceptionHandler));
    }

    @Override
    public void itemSelect() {
        menuBook.kindMenuSelect(this);
    }

    public void setSelected(boolean flag) {
        if (flag) {
            kindMenuBtn.setBackgroundResource(R.drawable.btntab_book_current);
        } else {
            // A resource id of 0 removes the background instead of loading a drawable.
            kindMenuBtn.setBackgroundResource(0);
        }
    }

    public void addInstanceNum(double num) {
        // Compound assignment casts the double sum back to int and truncates it, so orderNum 2
        // plus num 1.5 gives (int) 3.5 = 3. The counter is then shown whatever the result, even 0.
        this.orderNum += num;
        kindMenuOrderNumTxt.setVisibility(View.VISIBLE);
        kindMenuOrderNumTxt.setText(String.valueOf(this.orderNum));
    }

    public void resetKindMenuOrderNum() {
        this.orderNum = 0;
        // INVISIBLE keeps the counter's layout space, so the row does not shift when the counter
        // appears or disappears.
        kindMenuOrderNumTxt.setVisibility(View.INVISIBLE);
    }

    /*-----------------getter & setter----------*/
    public View getKindMenuView() {
        return kindMenuView;
    }

    public KindMenu getKindMenu() {
        return kindMenu;
    }

    public void setOrderNum(int orderNum) {
        // Only the field changes here; the counter text keeps its old value until addInstanceNum
        // or setOrderNumToShow redraws it.
        this.orderNum = orderNum;
    }

    @Override
    public void setVisibility(int visibility) {
        this.kindMenuView.setVisibility(visibility);
    }

    public void setOrderNumToShow(double num) {
        // The cast truncates toward zero, so 2.9 becomes 2. Because an equal value skips
        // refreshView, a repeated call with the same count does not touch the views.
        Integer newOrderNum = (int) num;
        if (newOrderNum != this.orderNum) {
            this.orderNum = newOrderNum;
            refreshView();
        }
    }

    private void refreshView() {
        // Only positive counts are shown; 0 or a negative count hides the counter.
        if (orderNum > 0) {
            kindMenuOrderNumTxt.setVisibility(View.VISIBLE);
            kindMenuOrderNumTxt.setText(String.valueOf(this.orderNum));
        } else {
            kindMenuOrderNumTxt.setVisibility(View.INVISIBLE);
        }
    }
}
