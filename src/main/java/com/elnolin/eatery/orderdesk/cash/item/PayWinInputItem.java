/*
 * Backs a payment-window row for a pay detail that is entered as free text. The label comes from
 * the KindPayDetail name. Tapping the value button registers that button as the key target of the
 * shared EditTextInputBox, which the constructor takes from the application's main box register.
 * The box then opens with the label as its title, the current value and an input hint.
 * getInputData and setInputData read and write the button text directly.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.EditTextInputBox;
import com.elnolin.eatery.pay.bo.KindPayDetail;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class PayWinInputItem implements IViewItem {

    private LayoutInflater inflater;

    private EditTextInputBox editTextInputBox;
    private IExceptionHandler exceptionHandler;

    private MainActivity context;


    private View itemView;
    private TextView nameTxt;
    private Button dataTxt;

    public PayWinInputItem(OrderPoApplication application, MainActivity context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        // One input box is shared across rows, and each click retargets it at this row's button.
        this.editTextInputBox = application.getMainBoxRegister().getEditTextInputBox();
        this.exceptionHandler = application.getExceptionHandler();
        init();
    }

    @Override
    public void init() {
        initMainView();
    }

    public void initMainView() {
        itemView = inflater.inflate(R.layout.cash_win_pay_item_input, null);
        itemView.setTag(this);
        nameTxt = (TextView) itemView.findViewById(R.id.txt_label);
        dataTxt = (Button) itemView.findViewById(R.id.txt_data);
        // The listener is attached only after dataTxt is found, so this call has to follow the
        // lookup.
        initButtonEvent();
    }


    private void initButtonEvent() {
        dataTxt.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 注册可编辑文本框
                editTextInputBox.registeKeyTarget(dataTxt);
                // The target is registered before show(), so input is entered against this row's
                // button.
                editTextInputBox.show(String.valueOf(nameTxt.getText()), String.valueOf(dataTxt.getText()), context.getString(R.string.pay_hint_input));
            }
        }, exceptionHandler));
    }

    /**
     * This is empty because the only interaction goes through the dataTxt click.
     */
    @Override
    public void itemSelect() {
    }

    public View getItemView() {
        return itemView;
    }


    public void initWithKindPayDetail(KindPayDetail kindPayDetail) {
        nameTxt.setText(kindPayDetail.getName());
        // Rebinding clears any value left from a previous detail.
        dataTxt.setText("");
    }

    public String getInputData() {
        return String.valueOf(dataTxt.getText());
    }

    public void setInputData(String data) {
        dataTxt.setText(data);
    }


    /*--------getter & setter------------*/
    @Override
    public void setVisibility(int visibility) {
        this.itemView.setVisibility(visibility);
    }

}
