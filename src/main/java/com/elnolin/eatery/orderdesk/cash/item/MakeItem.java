/*
 * Backs one row in the MakeBox popup, which lists a cooking method (make) of a menu. The
 * constructor inflates the row and routes button clicks through an exception-handling proxy to
 * makeBox.selectMake with this item. initWithData stores a MakeVO and its Menu and fills two
 * texts. The first text is the make's name, or a placeholder string when the make is missing. The
 * second text describes the extra charge according to the MenuMake price mode.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.popup.MakeBox;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class MakeItem implements IViewItem {
    private OrderPoApplication application;

    private LayoutInflater inflater;

    private ExceptionHandler exceptionHandler;

    private MainActivity context;
    private MakeBox makeBox;

    private View makeView;
    private TextView makeNameTxt;
    private TextView makePriceTxt;
    private Button makeBtn;

    // 视图内可能需要记录的临时数据
    private Menu menu;
    private MakeVO makeVO;

    public MakeItem(OrderPoApplication application, MainActivity context, LayoutInflater inflater, MakeBox makeBox) {
        this.application = application;
        this.context = context;
        this.makeBox = makeBox;
        this.inflater = inflater;
        this.exceptionHandler = this.application.getExceptionHandler();
        init();
    }

    @Override
    public void init() {
        // The views have to be looked up first, since initButtonEvent attaches the listener to
        // makeBtn.
        initMainView();
        initButtonEvent();
    }

    private void initMainView() {
        makeView = inflater.inflate(R.layout.cash_option_item, null);
        makeView.setTag(this);
        makeNameTxt = (TextView) makeView.findViewById(R.id.txt_name);
        makePriceTxt = (TextView) makeView.findViewById(R.id.txt_info);
        makeBtn = (Button) makeView.findViewById(R.id.btn_info);
    }

    /**
     * This must be called after construction and before anything reads makeVO. The Menu is needed
     * for the per-buy-account and per-unit price modes.
     */
    public void initWithData(MakeVO makeVO, Menu menu) {
        this.makeVO = makeVO;
        this.menu = menu;
        initDataView();
    }

    private void initDataView() {
        if (this.makeVO.getMake() != null) {
            makeNameTxt.setText(this.makeVO.getMake().getName());
        } else {
            // When the MakeVO carries no make, the placeholder resource is shown instead, so the
            // row never shows an earlier make's name.
            makeNameTxt.setText(context.getString(R.string.place_holder));
        }
        // 显示做法信息
        if (MenuMake.MAKEPRICE_NONE == makeVO.getMenuMake().getMakePriceMode()) {
            makePriceTxt.setText(context.getString(R.string.make_price_none));
        } else {
            String makeModeStr = null;
            if (MenuMake.MAKEPRICE_TOTAL == makeVO.getMenuMake().getMakePriceMode()) {
                makeModeStr = context.getString(R.string.make_price_total);

            } else if (MenuMake.MAKEPRICE_PERBUYACCOUNT == makeVO.getMenuMake().getMakePriceMode()) {
                // The per-buy-account mode takes its unit from menu.getBuyAccount(), while the
                // per-unit mode below takes it from menu.getAccount().
                makeModeStr = context.getString(R.string.per) + this.menu.getBuyAccount();
            } else if (MenuMake.MAKEPRICE_PERUNIT == makeVO.getMenuMake().getMakePriceMode()) {
                makeModeStr = context.getString(R.string.per) + this.menu.getAccount();
            }
            makePriceTxt.setText(makeModeStr + context.getString(R.string.increase)
                    + makeVO.getMenuMake().getMakePrice() + context.getString(R.string.yuan));
        }
    }

    private void initButtonEvent() {
        makeBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MakeItem.this.itemSelect();
            }
        }, this.exceptionHandler));
    }

    @Override
    public void itemSelect() {
        // The popup decides what selecting means; this row only reports itself.
        this.makeBox.selectMake(this);
    }

    /*---------------getter & setter-----------*/
    public View getMakeView() {
        return makeView;
    }

    public MakeVO getMakeVO() {
        return makeVO;
    }

    @Override
    public void setVisibility(int visibility) {
        this.makeView.setVisibility(visibility);
    }
}
