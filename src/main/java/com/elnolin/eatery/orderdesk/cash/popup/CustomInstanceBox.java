/*
 * Builds a popup form for entering a custom menu item: name, count and count unit, optional weight
 * and weight unit, price, group kind menu, taste memo, produce plan and a discount switch. The
 * constructor takes services from the application and runs init, which inflates the layout into
 * the global container, creates three number pads and wires the buttons. Category, taste and
 * produce plan are picked in shared boxes that call back through finishSelectGroupKindMenu,
 * finishSelectTaste and finishSelectProducePlan. Text buttons are filled through the shared
 * EditTextInputBox. Confirming checks the fields in a fixed order, stops at the first problem with
 * a tip, and only then writes into customMenu, which this class never assigns itself.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.ITasteSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.EditTextInputBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeNumButtonView;
import com.elnolin.eatery.orderdesk.common.LargeSingleItem;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.StringUtility;

import org.apache.commons.lang3.StringUtils;

public class CustomInstanceBox implements IViewComponent, ITasteSelect {
    // param define
    private OrderPoApplication application;
    protected Platform platform;
    protected MainActivity context;
    private LayoutInflater inflater;
    protected FrameLayout globalContainerView;
    protected ICacheService cacheService;
    private InfoBox infoBox;
    private ExceptionHandler exceptionHandler;
    private EditTextInputBox editTextInputBox;

    // view define
    private View customInstanceView;
    private ScrollView scrollContainerView;

    protected LinearLayout numSettingContainer;
    /**
     * Reused params object whose height opens or closes the weight section; it is applied only
     * when the weight switch is pressed.
     */
    protected LinearLayout.LayoutParams weightSettingContainerParams;
    protected LinearLayout weightSettingContainer;
    protected LinearLayout priceSettingContainer;
    private Button cancelBtn;
    private Button confrimBtn;

    protected Button nameInput;
    protected Button numUnitInput;
    protected Button weightUnitInput;
    protected Button isWeightAccountBtn;
    protected Button kindMenuGroupBtn;
    protected Button memoBtn;
    protected Button producePlanBtn;
    protected TextView groupKindMenuTxt;
    protected TextView memoTxt;
    protected TextView producePlanTxt;

    protected Button isDiscountBtn;
    protected LinearLayout discountContainer;
    /**
     * The discount row and its divider line each have their own params, so showDiscountBtn and
     * hideDiscountBtn can set their heights separately.
     */
    protected LinearLayout.LayoutParams discountContainerParams;
    protected ImageView discountLine;
    protected LinearLayout.LayoutParams discountContainerLineParams;

    protected LargeNumButtonView numButtonView;
    protected LargeNumButtonView weightButtonView;
    protected LargeNumButtonView priceButtonView;

    // data define
    protected String groupKindMenuId;
    protected CustomMenuVO customMenu;
    /**
     * Full taste text from the taste box, later stored as the custom menu's memo; the screen shows
     * only a formatted form of it.
     */
    protected String selectedTaste;
    /**
     * Follows the produce plan cached for the chosen category, unless the user later picks one
     * directly.
     */
    protected String producePlanId;

    /**
     * Protected, so the form is created only by subclasses or classes in this package.
     */
    protected CustomInstanceBox(OrderPoApplication application, MainActivity context,
                                LayoutInflater inflater, FrameLayout globalContainerView) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.inflater = inflater;
        this.globalContainerView = globalContainerView;
        this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.exceptionHandler = this.application.getExceptionHandler();
        this.editTextInputBox = application.getMainBoxRegister().getEditTextInputBox();
        // init runs inside the constructor, so an overriding initMainView in a subclass runs
        // before that subclass's own field initializers.
        this.init();
    }

    public void init() {
        this.initMainView();
        this.initButtonView();
        this.initButtonEvent();
    }

    public void initMainView() {
        // Inflated with no parent and then added to the global container, where it stays while
        // hidden; show and hide only change its visibility.
        this.customInstanceView = inflater.inflate(R.layout.cash_custom_popup, null);
        this.globalContainerView.addView(customInstanceView);

        // 找到view对应的引用，方便后面使用
        this.scrollContainerView = (ScrollView) this.customInstanceView.findViewById(R.id.scroll_container);

        this.numSettingContainer = (LinearLayout) this.customInstanceView.findViewById(R.id.num_setting_container);
        this.weightSettingContainer = (LinearLayout) this.customInstanceView.findViewById(R.id.weight_setting_container);
        this.priceSettingContainer = (LinearLayout) this.customInstanceView.findViewById(R.id.price_setting_container);
        this.discountContainer = (LinearLayout) this.customInstanceView.findViewById(R.id.discount_container);

        this.cancelBtn = (Button) this.customInstanceView.findViewById(R.id.btn_cancel);
        this.confrimBtn = (Button) this.customInstanceView.findViewById(R.id.btn_confirm);

        this.nameInput = (Button) this.customInstanceView.findViewById(R.id.input_name);
        this.numUnitInput = (Button) this.customInstanceView.findViewById(R.id.input_num_unit);
        this.weightUnitInput = (Button) this.customInstanceView.findViewById(R.id.input_weight_unit);
        this.isWeightAccountBtn = (Button) this.customInstanceView.findViewById(R.id.btn_is_weight_account);
        this.isDiscountBtn = (Button) this.customInstanceView.findViewById(R.id.btn_is_discount);
        this.kindMenuGroupBtn = (Button) this.customInstanceView.findViewById(R.id.btn_kindmenu_group);
        this.memoBtn = (Button) this.customInstanceView.findViewById(R.id.btn_memo);
        this.producePlanBtn = (Button) customInstanceView.findViewById(R.id.btn_produce_plan);

        this.groupKindMenuTxt = (TextView) this.customInstanceView.findViewById(R.id.txt_kindmenu_group);
        this.memoTxt = (TextView) this.customInstanceView.findViewById(R.id.txt_memo);
        this.producePlanTxt = (TextView) customInstanceView.findViewById(R.id.txt_produce_plan);
        this.discountLine = (ImageView) this.customInstanceView.findViewById(R.id.discount_line);
        // All three params are 560 wide and start at height 0, but they take effect only once
        // applied; until then the sizes from the layout file hold.
        this.weightSettingContainerParams = new LinearLayout.LayoutParams(560, 0);
        this.discountContainerParams = new LinearLayout.LayoutParams(560, 0);
        this.discountContainerLineParams = new LinearLayout.LayoutParams(560, 0);
    }

    private void initButtonView() {
        // Each number pad is placed into its own container with a label; only the price pad gets a
        // unit, the yuan string.
        this.numButtonView = new LargeNumButtonView(numSettingContainer, inflater, this.context.getString(R.string.purchase_num));
        this.weightButtonView = new LargeNumButtonView(weightSettingContainer, inflater, this.context.getString(R.string.purchase_weight));
        this.priceButtonView = new LargeNumButtonView(priceSettingContainer, inflater, this.context.getString(R.string.price));
        this.numButtonView.show();
        this.weightButtonView.show();
        this.priceButtonView.show();
        this.priceButtonView.setNumUnit(this.context.getString(R.string.yuan));
    }

    private void initButtonEvent() {
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });

        // Confirm goes through OnClickListenerProxy with the exceptionHandler, unlike cancel and
        // the two switches, which use plain listeners.
        this.confrimBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            public void onClick(View v) {
                finishSetCustom();
            }
        }, exceptionHandler));

        // Flips the switch first, so initWeightSettingContainer reads the new state from the
        // button's tag.
        this.isWeightAccountBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Button btn = (Button) v;
                SwitchUtil.switchOnClick(btn);
                initWeightSettingContainer(btn);
            }
        });

        this.isDiscountBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Button btn = (Button) v;
                SwitchUtil.switchOnClick(btn);
            }
        });

        this.kindMenuGroupBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            public void onClick(View v) {
                settingGroupKindMenu();
            }
        }, exceptionHandler));

        this.memoBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingTaste();
            }
        }, exceptionHandler));

        this.producePlanBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingProducePlan();
            }
        }, exceptionHandler));

        this.nameInput.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each text button opens the shared input box with itself as the key target,
                // seeded with its current text as the starting value.
                showEditTextInputBox(nameInput, context.getString(R.string.item_name), context.getString(R
                        .string.name_input_hit));
            }
        }, exceptionHandler));

        this.numUnitInput.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTextInputBox(numUnitInput, context.getString(R.string.num_unit), context.getString
                        (R.string.num_unit_input_hit));
            }
        }, exceptionHandler));

        this.weightUnitInput.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTextInputBox(weightUnitInput, context.getString(R.string.weight_unit), context.getString
                        (R.string.weight_unit_input_hit));
            }
        }, exceptionHandler));
    }


    /**
     * 配置点菜分类
     */
    private void settingGroupKindMenu() {
        // The kind menu box is shared through the register and reports back through
        // finishSelectGroupKindMenu, which is why this box passes itself to init.
        KindMenuBox kindMenuBox = application.getMainBoxRegister().getKindMenuBox();
        kindMenuBox.init(this);
        kindMenuBox.show();
    }

    private void settingTaste() {
        // The taste list depends on the category, so without a category only a tip is shown.
        if (StringUtils.isNotBlank(this.groupKindMenuId)) {
            TasteBox tasteBox = application.getMainBoxRegister().getTasteBox();
            tasteBox.init(this);
            tasteBox.initDataView(this.groupKindMenuId);
            // Marks the taste chosen earlier, so reopening the taste box keeps the user's previous
            // selection.
            tasteBox.refreshWithTaste(this.selectedTaste);
            tasteBox.show();
        } else {
            showInfo(this.context.getString(R.string.orderdeskh_chose_category));
        }
    }

    private void settingProducePlan() {
        ProducePlanBox producePlanBox = application.getMainBoxRegister().getProducePlanBox();
        producePlanBox.init(this);
        producePlanBox.show();
    }

    @Override
    public void finishSelectTaste(String selectedTaste) {
        this.selectedTaste = selectedTaste;
        // Only the display text goes through StringUtility.formatLongStr with 40; selectedTaste
        // keeps the string exactly as received.
        this.memoTxt.setText(StringUtility.formatLongStr(selectedTaste, 40));
    }

    public void finishSelectGroupKindMenu(LargeSingleItem selectedLargeSingleItem) {
        NameItemVO nameItem = selectedLargeSingleItem.getNameItem();
        this.groupKindMenuTxt.setText(nameItem.getName());
        this.groupKindMenuId = nameItem.getId();

        // Choosing a category also resets the produce plan to the one cached for it, or clears it
        // when there is none. A plan picked by hand before the category changes is therefore lost.
        ProducePlan producePlan = cacheService.getProducePlanByKindMenuId(groupKindMenuId);
        if (producePlan != null) {
            producePlanTxt.setText(producePlan.getName());
            producePlanId = producePlan.getId();
        } else {
            producePlanTxt.setText(StringUtils.EMPTY);
            producePlanId = null;
        }
    }

    public void finishSelectProducePlan(LargeSingleItem selectedLargeSingleItem) {
        NameItemVO nameItem = selectedLargeSingleItem.getNameItem();
        this.producePlanTxt.setText(nameItem.getName());
        this.producePlanId = nameItem.getId();
    }

    /**
     * Returns true only when every check passes, after customMenu is filled and the box is hidden.
     * The checks run in this order: name, count, count unit, weight and weight unit when the
     * weight switch is on, price, and category.
     */
    protected boolean finishSetCustom() {
        // weight starts at 0 because it is read only when weight accounting is on; otherwise the
        // count takes its place below.
        double num, weight = 0;
        String weightUnit = null;
        String name = this.nameInput.getText().toString();
        if (StringUtils.isBlank(name)) {
            this.showInfo(this.context.getString(R.string.orderdeskh_inputname));
            return false;
        }
        try {
            num = this.numButtonView.getNum();
        } catch (InputException inputException) {
            this.showInfo(this.context.getString(R.string.input_legal_num_tip));
            return false;
        } catch (NumberFormatException nFException) {
            this.showInfo(this.context.getString(R.string.input_legal_num_tip));
            return false;
        }
        String numUnit = this.numUnitInput.getText().toString();
        if (StringUtils.isBlank(numUnit)) {
            this.showInfo(this.context.getString(R.string.orderdeskh_inputnum_unit));
            return false;
        }
        Short isWeightAccount = SwitchUtil.getSwitchValue(this.isWeightAccountBtn);
        // Calling equals on Base.TRUE means a null switch value counts as off instead of throwing.
        if (Base.TRUE.equals(isWeightAccount)) {
            try {
                weight = this.weightButtonView.getNum();
            } catch (InputException e) {
                // Goes to infoBox directly with the weight prompt, which has the same effect as
                // showInfo.
                infoBox.show(this.context.getString(R.string.tip), this.context.getString(R.string.orderdeskh_input_weight));
                return false;
            } catch (NumberFormatException nFException) {
                this.showInfo(this.context.getString(R.string.input_legal_num_tip));
                return false;
            }
            weightUnit = this.weightUnitInput.getText().toString();
            if (StringUtils.isBlank(weightUnit)) {
                this.showInfo(this.context.getString(R.string.orderdeskh_inputweight_unit));
                return false;
            }
        }

        double price;
        try {
            price = this.priceButtonView.getNum();
        } catch (InputException e) {
            this.showInfo(this.context.getString(R.string.price_input_hit));
            return false;
        } catch (NumberFormatException nFException) {
            this.showInfo(this.context.getString(R.string.input_legal_num_tip));
            return false;
        }

        // The category is checked last, so number errors are reported before a missing category.
        if (StringUtils.isBlank(this.groupKindMenuId)) {
            this.showInfo(this.context.getString(R.string.orderdeskh_count_curt));
            return false;
        }

        // customMenu must already be set when confirm is pressed; nothing in this class assigns
        // it.
        this.customMenu.setName(name);
        this.customMenu.setMemo(this.selectedTaste);
        this.customMenu.setGroupKindMenuId(this.groupKindMenuId);
        this.customMenu.setProducePlanId(producePlanId);
        this.customMenu.setNum(num);
        this.customMenu.setNumUnit(numUnit);
        this.customMenu.setPrice(price);
        // Without weight accounting the weight copies the count and the weight unit is cleared;
        // for example, a count of 3 gives a weight of 3 with no unit.
        if (Base.TRUE.equals(isWeightAccount)) {
            this.customMenu.setWeight(weight);
            this.customMenu.setWeightUnit(weightUnit);
        } else {
            this.customMenu.setWeight(num);
            this.customMenu.setWeightUnit(null);
        }

        // The discount switch is read even when its row has been collapsed by hideDiscountBtn.
        Short isAllowDiscount = SwitchUtil.getSwitchValue(this.isDiscountBtn);
        this.customMenu.setAllowDiscount(isAllowDiscount);

        this.hide();
        return true;
    }


    private void showInfo(final String infoMsg) {
        this.infoBox.show(this.context.getString(R.string.tip), infoMsg);
    }


    private void initWeightSettingContainer(Button btn) {
        // The switch state is read from the button tag: "0" collapses the weight section and "1"
        // opens it to 216. Any other tag leaves the height unchanged.
        if (btn.getTag().equals("0")) {
            weightSettingContainerParams.height = 0;
            weightSettingContainer.setLayoutParams(weightSettingContainerParams);
        } else if (btn.getTag().equals("1")) {
            weightSettingContainerParams.height = 216;
            weightSettingContainer.setLayoutParams(weightSettingContainerParams);
        }
    }

    /**
     * Opens the discount row to 44 and its divider to 1; hideDiscountBtn sets both back to 0.
     */
    protected void showDiscountBtn() {
        discountContainerParams.height = 44;
        discountContainer.setLayoutParams(discountContainerParams);
        discountContainerLineParams.height = 1;
        discountLine.setLayoutParams(discountContainerLineParams);
    }

    protected void hideDiscountBtn() {
        discountContainerParams.height = 0;
        discountContainer.setLayoutParams(discountContainerParams);
        discountContainerLineParams.height = 0;
        discountLine.setLayoutParams(discountContainerLineParams);
    }

    public void show() {
        // bringToFront makes this popup draw above the other views in the shared global container.
        this.customInstanceView.bringToFront();
        this.customInstanceView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the view in the layout, so the form keeps its entered values for the
        // next show.
        this.customInstanceView.setVisibility(View.INVISIBLE);
        // The scroll reset is posted so it runs on a later pass of the UI thread, leaving the next
        // show scrolled to the top.
        this.scrollContainerView.post(new Runnable() {
            public void run() {
                scrollContainerView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    public void setVisibility(int visibility) {
        this.customInstanceView.setVisibility(visibility);
    }

    private void showEditTextInputBox(Button invokeItem, String title, String message) {
        // Registering the button as key target comes before show, so the box is bound to this
        // button when it opens.
        editTextInputBox.registeKeyTarget(invokeItem);
        editTextInputBox.show(title, String.valueOf(invokeItem.getText()), message);
    }
}
