/*
 * Backs a payment-window row for a pay detail that is chosen from preset options. A click fills
 * the register's shared WinSelectSubList with this row's title, its button, its winIndex and the
 * options that the cache holds for the bound detail id. It then switches the register's current
 * window to that sublist. The chosen option is kept on the button, with the option name as its
 * text and the option id as its tag. getInputId and getInputMemo read these back, and setInputId
 * restores them from the cache by id.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.win.WinSelectSubList;
import com.elnolin.eatery.pay.bo.KindPayDetail;
import com.elnolin.eatery.pay.bo.KindPayDetailOption;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;

import java.util.ArrayList;
import java.util.List;

public class PayWinSelectItem implements IViewItem {

    private OrderPoApplication application;

    private Platform platform;

    private Register register;

    private LayoutInflater inflater;
    private ICacheService cacheService;

    private ExceptionHandler exceptionHandler;

    private WinSelectSubList winSelectSublist;

    private View itemView;
    private TextView nameTxt;
    private Button selectItemBtn;

    private KindPayDetail kindPayDetail;
    private short winIndex;


    public PayWinSelectItem(OrderPoApplication application, LayoutInflater inflater, Register register) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.inflater = inflater;
        this.register = register;
        // The sublist window is fetched once at construction, so the register must already provide
        // it by then.
        this.winSelectSublist = this.register.getSelectsublistWin();
        this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
        this.exceptionHandler = this.application.getExceptionHandler();
        init();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    public void initMainView() {
        itemView = inflater.inflate(R.layout.cash_win_pay_item_select, null);
        itemView.setTag(this);
        nameTxt = (TextView) itemView.findViewById(R.id.txt_label);
        selectItemBtn = (Button) itemView.findViewById(R.id.btn_select_item);
    }

    private void initButtonEvent() {
        selectItemBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PayWinSelectItem.this.itemSelect();
            }
        }, exceptionHandler));
    }

    @Override
    public void itemSelect() {
        // Every setting, including the option data, is handed over before initOptionList(), and
        // the window switch comes last.
        winSelectSublist.setWinTitle(String.valueOf(nameTxt.getText()));
        winSelectSublist.setInvokeButton(selectItemBtn);
        winSelectSublist.setWinIndex(winIndex);
        winSelectSublist.setFillItemData(prepareOptionData());
        winSelectSublist.initOptionList();

        // 切换到选项子列表窗口
        register.setCurrentWin(Register.WIN_SELECT_SUBLIST_INDEX);
    }

    private List<NameItemVO> prepareOptionData() {
        // This returns null when no detail is bound yet, an empty list when the cache has no
        // options, and otherwise one NameItemVO per option, with its id and name, in cache order.
        List<NameItemVO> list = null;
        if (kindPayDetail != null) {
            List<KindPayDetailOption> kindPayDetailOptions = cacheService.getKindPayDetailOptionByKindPayDetailId(kindPayDetail.getId());
            list = new ArrayList<NameItemVO>();
            if (kindPayDetailOptions != null && !kindPayDetailOptions.isEmpty()) {
                for (int j = 0; j < kindPayDetailOptions.size(); j++) {
                    list.add(new NameItemVO(kindPayDetailOptions.get(j).getId(),
                            kindPayDetailOptions.get(j).getName()));
                }
            } else {
                return list;
            }
        }
        return list;
    }

    public void initWithKindPayDetail(KindPayDetail kindPayDetail) {
        this.kindPayDetail = kindPayDetail;
        nameTxt.setText(kindPayDetail.getName());
        selectItemBtn.setText("");
        // With the tag cleared, getInputId returns the text "null", because String.valueOf on a
        // null Object yields that string.
        selectItemBtn.setTag(null);
    }

    /*----------getter & setter-----------*/
    public View getItemView() {
        return itemView;
    }

    public String getInputId() {
        return String.valueOf(selectItemBtn.getTag());
    }

    public void setInputId(String id) {
        KindPayDetailOption kindPayDetailOption = this.cacheService.getKindPayDetailOptionById(id);
        // An id unknown to the cache leaves both the button text and the tag unchanged.
        if (kindPayDetailOption != null) {
            selectItemBtn.setText(kindPayDetailOption.getName());
            selectItemBtn.setTag(id);
        }
    }

    public String getInputMemo() {
        return String.valueOf(selectItemBtn.getText());
    }

    public void setWinIndex(short winIndex) {
        // This value is passed to the sublist on each click, so it has to be set before the row is
        // clicked.
        this.winIndex = winIndex;
    }

    @Override
    public void setVisibility(int visibility) {
        this.itemView.setVisibility(visibility);
    }

}
