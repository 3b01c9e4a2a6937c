/*
 * Shows a popup for changing the quantity and taste note of one suit instance and saving the
 * change through ISuitInstanceService. The constructor inflates the layout into the global
 * container and wires the buttons once. After that, init(box, instance) must be called to load an
 * instance and remember the parent edit box before show() is used. Picking a taste hands control
 * to the shared TasteBox with this object as its ITasteSelect receiver, and finishSelectTaste
 * keeps the text it is given. Confirm checks the keypad value, sends the update, copies the new
 * values onto the instance, asks the parent box to refresh and hides the popup.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.ITasteSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeNumButtonView;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.StringUtility;

import org.apache.commons.lang3.StringUtils;

public class EditSuitInfoBox implements IViewComponent, ITasteSelect {

    private OrderPoApplication application;
    private Platform platform;

    private MainActivity context;

    // 全局窗口容器
    private FrameLayout globalContainerView;
    // 布局填充器
    private LayoutInflater inflater;
    /**
     * Holds the keypad view built in initMainView.
     */
    private LinearLayout mainContainer;

    private ISuitInstanceService suitInstanceService;
    private InfoBox infoBox;
    private ExceptionHandler exceptionHandler;

    private View instanceView;

    private TextView menuNameTxt;
    private TextView tasteNameTxt;

    // 确认按钮
    private Button confirmBtn;
    // 取消按钮
    private Button cancelBtn;

    // 选择备注
    private Button selectTasteBtn;

    // 大键盘风格的数字输入控件
    private LargeNumButtonView numButtonView;

    /**
     * Set by init; it is the same object later handed back to the parent box in refreshSuitInfo.
     */
    private Instance instance;

    // 套菜组合实体编辑框
    private AbstractEditSuitInstanceBox editSuitInstanceBox;

    /**
     * Full taste text sent on confirm; initWithInstance turns a blank taste into "".
     */
    private String selectedTaste;

    public EditSuitInfoBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
                           FrameLayout globalContainerView) {

        this.application = application;
        // The platform must be read first, because the bean lookup below goes through its bean
        // factory.
        this.platform = this.application.getPlatform();

        this.context = context;

        this.globalContainerView = globalContainerView;

        this.inflater = inflater;

        this.suitInstanceService = platform.getBeanFactory().getBean(ISuitInstanceService.class);
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.exceptionHandler = this.application.getExceptionHandler();
        // The view is inflated and added to the container once, when the object is built; later
        // init calls only reload values into it.
        init();
    }

    public void init(AbstractEditSuitInstanceBox editSuitInstanceBox, Instance instance) {
        this.editSuitInstanceBox = editSuitInstanceBox;
        this.instance = instance;
        initWithInstance(instance);
    }

    @Override
    public void init() {
        initMainView();

        initButtonEvent();
    }

    @Override
    public void initMainView() {
        // Inflated with no parent; the next line attaches it to the global container.
        instanceView = this.inflater.inflate(R.layout.cash_edit_suit_info_popup, null);
        globalContainerView.addView(instanceView);

        menuNameTxt = (TextView) instanceView.findViewById(R.id.txt_menu_name);
        tasteNameTxt = (TextView) instanceView.findViewById(R.id.txt_taste_name);
        cancelBtn = (Button) instanceView.findViewById(R.id.btn_cancel);
        confirmBtn = (Button) instanceView.findViewById(R.id.btn_confirm);
        selectTasteBtn = (Button) instanceView.findViewById(R.id.btn_select_taste);
        mainContainer = (LinearLayout) instanceView.findViewById(R.id.main_container);

        // The keypad is built inside main_container and labelled with the num string.
        numButtonView = new LargeNumButtonView(mainContainer, inflater, this.context.getString(R.string.num));
        numButtonView.show();
    }

    private void initButtonEvent() {
        // Cancel only hides the popup, so the instance and the service keep their old values.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }

        });

        // Confirm and taste clicks go through OnClickListenerProxy with the exception handler;
        // cancel does not.
        confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEdit();
            }

        }, this.exceptionHandler));

        selectTasteBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTaste();
            }

        }, this.exceptionHandler));
    }

    private void initWithInstance(Instance instance) {
        // The instance is stored here too, so this method has what it needs even when called on
        // its own.
        this.instance = instance;

        menuNameTxt.setText(instance.getName());
        numButtonView.setNum(instance.getNum());
        numButtonView.setNumUnit(instance.getUnit());
        // Marks the keypad as not yet touched after the stored quantity is loaded.
        numButtonView.setHasClicked(false);
        // A null, empty or whitespace-only taste becomes "", so TasteBox and updateSuit get text
        // rather than null.
        this.selectedTaste = StringUtils.isBlank(instance.getTaste()) ? "" : instance.getTaste();
        tasteNameTxt.setText(this.selectedTaste);
    }


    /**
     * 选择备注
     */
    private void selectTaste() {
        // The order is init(this), then load the tastes for the instance's kind menu id, then mark
        // the current selection, then show.
        TasteBox tasteBox = this.application.getMainBoxRegister().getTasteBox();
        tasteBox.init(this);
        tasteBox.initDataView(instance.getKindMenuId());
        tasteBox.refreshWithTaste(selectedTaste);
        tasteBox.show();
    }

    /**
     * 完成选择备注
     */
    @Override
    public void finishSelectTaste(String selected) {
        // Only the displayed text is shortened to 40 by formatLongStr; selectedTaste keeps the
        // full string.
        this.tasteNameTxt.setText(
                StringUtility.formatLongStr(selected, 40));
        selectedTaste = selected;
    }


    private void finishEdit() {
        try {
            double menuNum;
            try {
                // getNum reports an empty entry as InputException and non-numeric text as
                // NumberFormatException; each shows its own tip and leaves the popup open.
                menuNum = this.numButtonView.getNum();
            } catch (InputException e) {
                this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip), this.context.getString(R.string.orderdeskh_inputsuit_num));
                return;
            } catch (NumberFormatException nf) {
                this.infoBox.show(
                        this.context.getString(net.hockeyapp.android.R.string.tip),
                        this.context.getString(R.string.input_legal_num_tip));
                return;
            }
            // A quantity that NumberUtils treats as zero is refused before any service call.
            if (NumberUtils.isZero(menuNum)) {
                this.infoBox.show(
                        this.context.getString(net.hockeyapp.android.R.string.tip),
                        this.context.getString(R.string.num_zero_tip));
                return;
            }

            // The operator id from the platform is passed for both user arguments.
            this.suitInstanceService.updateSuit(this.instance.getId(), menuNum, this.selectedTaste, "", false, null, platform.getOpUserId(), platform.getOpUserId());

            // The instance takes the new values only once the update has succeeded.
            this.instance.setNum(menuNum);

            this.instance.setTaste(this.selectedTaste);
        } catch (Exception ex) {
            // A failed update keeps the popup open, and the parent box keeps its saved values.
            this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip),
                    ex.getMessage());
            return;
        }

        // 实例菜的数量编辑界面也要更新
        this.editSuitInstanceBox.refreshSuitInfo(this.instance);
        // Reached only after a successful update; refreshSuitInfo above runs outside the try, so
        // an exception there skips this hide and goes to the click proxy's handler.
        hide();
    }

    public void show() {
        // bringToFront draws the popup above the other children of the shared container.
        instanceView.bringToFront();
        instanceView.setVisibility(View.VISIBLE);

    }

    public void hide() {
        // INVISIBLE keeps the view in the container, so show() can reuse it.
        instanceView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visiblity) {
        instanceView.setVisibility(visiblity);
    }
}
