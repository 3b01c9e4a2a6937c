/*
 * Shows one chosen dish inside a set meal as an inflated row, and keeps its quantity, its Instance
 * and the set's running totals in step. The constructor gets services from the platform bean
 * factory and builds the view and button handlers. After that, either initWithInstanceData builds
 * a new child from a SuitMenuChange and its Menu, or initWithExistInstanceData wraps an existing
 * Instance. Every quantity change (plus, minus, typed text, edit or delete) reaches the ISuitOper
 * as a signed difference rather than an absolute count, so buyAccount must always equal the
 * quantity last reported. initOperMode must run before initWithExistInstanceData, because that
 * method reads operMode.
 */
package com.elnolin.eatery.orderdesk.cash.item;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.AbstractTimerItem;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.orderdesk.ISuitChildItem;
import com.elnolin.eatery.orderdesk.ISuitOper;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.popup.EditChildInstanceBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.util.NumberUtils;

import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang3.StringUtils;

public class SuitSelectChildItem extends AbstractTimerItem implements IViewItem,
        ISuitChildItem {
    private OrderPoApplication application;
    private Platform platform;
    private MainActivity context;
    private LayoutInflater inflater;
    private ISuitInstanceService suitInstanceService;
    private ICacheService cacheService;
    private IBaseService baseService;
    private ISuitOper suitOper;
    private InfoBox infoBox;
    // 视图
    private View suitSelectChildView;
    private RelativeLayout editContainer;
    private FrameLayout confirmEditContainer;
    private TextView suitMenuNameTxt;
    private TextView specTxt;
    private TextView makeTxt;
    private TextView tasteTxt;
    private TextView signTxt;
    private TextView buyAccountTxt;
    private Button editChildBtn;
    private Button deleteChildBtn;
    private Button plusBtn;
    private Button minusBtn;
    private TextView numViewTxt;
    private TextView unitViewTxt;
    private LinearLayout numUnitView;
    /**
     * Key that suitOper.isEven uses to attribute quantity changes to this set-meal detail. It
     * comes from the SuitMenuChange or from the instance's childId.
     */
    private String suitMenuDetailId;// 套菜明细Id
    private IExceptionHandler exceptionHandler;

    /**
     * Holds UNCONFIRM_MODE or CONFIRM_MODE; only setViewStatus reads it.
     */
    private short operMode;// 操作方式

    public static final Short UNCONFIRM_MODE = 1; // 未确认
    public static final Short CONFIRM_MODE = 2; // 已确认

    /**
     * Quantity last reported to suitOper. Each later change is sent as the difference from this
     * value, so it must be updated right after every report.
     */
    private double buyAccount = 0;
    private double weightAccount = 0;
    // 套菜明细加价
    private SuitMenuChange suitMenuChange;
    /**
     * Per-unit surcharge taken from the first matching SuitMenuChange row in initDataView; zero
     * when that row has no surcharge.
     */
    private Double addPrice = 0d;
    private boolean isAddPrice = false;
    // 普通套菜子项实例
    private Instance childInstance;
    private Instance parentInstance;

    public SuitSelectChildItem(OrderPoApplication application, MainActivity context,
                               ISuitOper suitOper, LayoutInflater inflater) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.inflater = inflater;
        this.suitOper = suitOper;

        // The three services are looked up once here and shared by every method below.
        this.suitInstanceService = platform.getBeanFactory().getBean(ISuitInstanceService.class);
        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        this.baseService = platform.getBeanFactory().getBean(IBaseService.class);
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.exceptionHandler = this.application.getExceptionHandler();

        init();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
        initListener();
    }

    private void initMainView() {
        // Inflated with no parent, so the caller must attach the view returned by
        // getSuitChildView. The tag lets code that holds only the view find this item.
        suitSelectChildView = inflater.inflate(R.layout.suit_select_child_item, null);
        suitSelectChildView.setTag(this);
        editContainer = (RelativeLayout) suitSelectChildView.findViewById(R.id.edit_container);
        confirmEditContainer = (FrameLayout) suitSelectChildView
                .findViewById(R.id.confirm_edit_container);
        suitMenuNameTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_suit_name);
        signTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_sign);
        buyAccountTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_buy_account);
        editChildBtn = (Button) suitSelectChildView.findViewById(R.id.btn_edit);
        deleteChildBtn = (Button) suitSelectChildView.findViewById(R.id.btn_del);
        plusBtn = (Button) suitSelectChildView.findViewById(R.id.btn_plus);
        minusBtn = (Button) suitSelectChildView.findViewById(R.id.btn_minus);
        numUnitView = (LinearLayout) suitSelectChildView.findViewById(R.id.num_unit_view);
        numViewTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_num_view);
        unitViewTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_unit_view);
        specTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_spec);
        tasteTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_memo);
        makeTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_make);
    }

    @SuppressWarnings("unchecked")
    private void initDataView() {
        suitMenuNameTxt.setText(childInstance.getName());

        // Takes the quantity from the instance, so a later plus or minus counts from the
        // instance's number rather than from any earlier local value.
        buyAccount = childInstance.getNum();
        buyAccountTxt.setText(String.valueOf(childInstance.getNum()));
        numViewTxt.setText(String.valueOf(childInstance.getNum()));
        unitViewTxt.setText(childInstance.getUnit());

        // Spec, cooking method and taste each appear in parentheses, or as empty text when blank,
        // so an empty value leaves no stray "()".
        specTxt.setText(StringUtils.isNotBlank(childInstance.getSpecDetailName()) ? "("
                + childInstance.getSpecDetailName() + ")" : "");
        makeTxt.setText(StringUtils.isNotBlank(childInstance.getMakeName()) ? "("
                + childInstance.getMakeName() + ")" : "");
        tasteTxt.setText(StringUtils.isNotBlank(childInstance.getTaste()) ? "("
                + childInstance.getTaste() + ")" : "");

        // 使用菜品Id与套餐明细Id来查询套菜明细中规格的加价
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("MENUID", childInstance.getMenuId());
        qb.eq("SUITMENUDETAILID", childInstance.getChildId());
        List<SuitMenuChange> suitMenuChanges = baseService.query(SuitMenuChange.class, qb);

        if (suitMenuChanges != null && !suitMenuChanges.isEmpty()) {
            // Just get value of first Object.
            for (ListIterator<SuitMenuChange> itr = suitMenuChanges.listIterator(); itr.hasNext(); ) {
                suitMenuChange = itr.next();
                // A non-zero price turns on the surcharge, for example showing "(加3.0元)". A zero
                // price clears the label and sets addPrice back to 0.
                if (!NumberUtils.isZero(suitMenuChange.getPrice())) {
                    this.isAddPrice = true;
                    this.addPrice = suitMenuChange.getPrice();

                    signTxt.setText("(加" + suitMenuChange.getPrice()
                            + "元)");
                } else {
                    this.isAddPrice = false;
                    this.addPrice = 0d;

                    signTxt.setText("");
                }
                break;
            }
        }

        // Always shows the editable layout; callers that need the confirmed layout call
        // setViewStatus afterwards.
        this.resetViewStatus();
    }

    @SuppressWarnings("unchecked")
    private void initButtonEvent() {
        // Each click handler is wrapped in OnClickListenerProxy along with exceptionHandler, so
        // that errors thrown in plus, minus, edit or delete go to the application's handler.
        plusBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                plus();
            }
        }, exceptionHandler));

        minusBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                minus();
            }
        }, exceptionHandler));

        editChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editChildInstance();
            }
        }, exceptionHandler));

        deleteChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteChildInstance();
            }
        }, exceptionHandler));
    }

    private void initListener() {
        // Runs on every key event and reparses the whole text. Typing "3" when buyAccount is 1
        // reports +2; clearing the field reports -1 and sets the count to 0.
        buyAccountTxt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This runs on every key event and reads the whole text again. Blank text counts
                // as 0. Text that does not parse as a number yet is ignored.
                String numStr = String.valueOf(buyAccountTxt.getText());
                if (StringUtils.isNotBlank(numStr)) {
                    Double num;
                    try {
                        num = Double.parseDouble(numStr);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // Like plus and minus, this passes the change from the previous quantity.
                    isEven(num - buyAccount);
                    buyAccount = num;
                } else {
                    isEven(-buyAccount);
                    buyAccount = 0;
                }
                childInstance.setNum(buyAccount);
                return false;
            }
        });
    }

    /**
     * 计算差值
     *
     * @param num
     */
    private void isEven(Double num) {
        // Sends suitOper the signed change for this detail, then the price change at the unit
        // price and at the surcharge. For example, with price 12, surcharge 3 and a change of 2,
        // it calls addPrice(24, 6). Negative changes lower both totals the same way.
        suitOper.isEven(suitMenuDetailId, num);
        suitOper.addPrice(num * childInstance.getPrice(), num * addPrice);
    }

    /**
     * Clears the background when isEven is true; otherwise marks the row pink.
     */
    public void setStatus(boolean isEven) {
        if (isEven) {
            suitSelectChildView.setBackgroundDrawable(null);
        } else {
            suitSelectChildView.setBackgroundResource(R.color.pink);
        }
    }

    public void initWithInstanceData(Instance parentInstance, SuitMenuChange suitMenuChange) {
        this.parentInstance = parentInstance;
        this.suitMenuChange = suitMenuChange;

        // 初始化明细Id
        this.suitMenuDetailId = suitMenuChange.getSuitMenuDetailId();

        String menuId = suitMenuChange.getMenuId();
        // A missing Menu leaves childInstance null and only shows an error box, so the item should
        // not be used after that.
        Menu menu = baseService.get(Menu.class, menuId);

        if (menu != null) {
            childInstance = new Instance();
            childInstance.setMenuId(menuId);
            childInstance.setKindMenuId(menu.getKindMenuId());
            childInstance.setParentId(parentInstance.getId());
            // buyAccount is still its field default of 0 here unless resetStatus has already run,
            // so the new child starts at that count.
            childInstance.setNum(buyAccount);
            childInstance.setIsWait(parentInstance.getIsWait());
            childInstance.setName(menu.getName());
            childInstance.setPrice(menu.getPrice());
            childInstance.setAccountUnit(menu.getAccount());
            childInstance.setUnit(menu.getBuyAccount());
            childInstance.setIsWait(Base.FALSE);
            childInstance.setChildId(suitMenuDetailId);
            // Called after price and count are set, so the fee is computed from the values just
            // assigned.
            childInstance.updateFee();

            this.initDataView();

            // Registers the new child with the set operation only after its view data is filled.
            suitOper.addSelectInstance(childInstance);

        } else {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.orderdeskh_benn_error));
        }
    }

    /**
     * 设置操作方式
     */
    public void initOperMode(short operMode) {
        this.operMode = operMode;
    }

    public void initWithExistInstanceData(Instance instance) {
        this.suitMenuDetailId = instance.getChildId();
        this.childInstance = instance;

        this.initDataView();
        // A normal instance uses the mode set earlier through initOperMode. A wait-send instance
        // is forced to the editable mode and registered as a selection. Any other status keeps the
        // editable layout set by initDataView.
        if (Instance.STATUS_NORMAL.equals(childInstance.getStatus())) {
            setViewStatus();
        } else if (Instance.STATUS_WAIT_SEND.equals(childInstance.getStatus())) {
            operMode = UNCONFIRM_MODE;
            setViewStatus();// 临时子项需要能够编辑
            suitOper.addSelectInstance(childInstance);
        }
    }

    private void minus() {
        // The guard keeps the count from going below 0 through this button; each press reports -1.
        if (buyAccount > 0) {
            buyAccount = buyAccount - 1;
            buyAccountTxt.setText(String.valueOf(buyAccount));
            childInstance.setNum(buyAccount);
            isEven(-1d);
        }
    }

    private void plus() {
        // No upper bound; each press reports +1 at the current unit price and surcharge.
        buyAccount = buyAccount + 1;
        buyAccountTxt.setText(String.valueOf(buyAccount));
        childInstance.setNum(buyAccount);

        isEven(1d);
    }

    @Override
    public void itemSelect() {
    }

    @Override
    public void resetSelectStatus() {
    }

    private void editChildInstance() {
        EditChildInstanceBox editChildInstanceBox = application.getMainBoxRegister()
                .getEditChildInstanceBox();
        // The box receives this item, so the box can call editSuitChildInstance or
        // editCustomSuitChildInstance with the result.
        editChildInstanceBox.init(this);
        editChildInstanceBox.show();
    }

    @Override
    public void editSuitChildInstance(Instance childinstance) {
        if (childinstance != null) {
            this.childInstance = childinstance;
            // The difference is taken against buyAccount before initDataView resets it from the
            // new instance, so the set sees only the net change.
            isEven(childinstance.getNum() - buyAccount);
            this.initDataView();
        } else {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.inst_data_error_tip));
        }
    }

    /**
     * 编辑自定义普通套菜品（有价格）
     */
    public void editCustomSuitChildInstance(CustomMenuVO customMenu) {
        if (customMenu != null) {
            // The old count and price are captured before the service call, because the price
            // change is the new total minus the old total. For example, 2×10 becoming 3×12 adds
            // 36-20=16, plus (3-2) times the surcharge.
            double oldNum = buyAccount;
            double oldPrice = childInstance.getPrice();
            // If the service returns null, nothing local changes and no total is reported.
            Instance updateInstance = suitInstanceService.updateSelfChildInstanceWithPrice(
                    childInstance.getId(),
                    customMenu.getName(),
                    customMenu.getNum(),
                    customMenu.getNumUnit(),
                    customMenu.getWeight(),
                    customMenu.getWeightUnit(),
                    customMenu.getPrice(),
                    customMenu.getGroupKindMenuId(),
                    customMenu.getMemo(),
                    "",
                    customMenu.getProducePlanId(),
                    childInstance.getLastVer(),
                    platform.getOpUserId(),
                    platform.getOpUserId());

            if (updateInstance != null) {
                this.childInstance = updateInstance;
                double newNum = updateInstance.getNum();
                suitOper.isEven(suitMenuDetailId, newNum - oldNum);
                suitOper.addPrice(newNum * updateInstance.getPrice() - oldNum * oldPrice,
                        (newNum - oldNum) * addPrice);
                // Reloads the surcharge and the labels from the updated instance after the totals
                // have been reported.
                this.initDataView();
            }

        } else {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.inst_data_error_tip));
        }
    }

    public View getSuitChildView() {
        return suitSelectChildView;
    }

    @Override
    public Instance getInstance() {
        return childInstance;
    }

    @Override
    public void setVisibility(int visibility) {
        suitSelectChildView.setVisibility(visibility);
    }

    public void resetStatus() {
        addPrice = 0d;
        // Resets only local counters and text; childInstance and suitOper are not told about the
        // change.
        buyAccount = 1;
        isAddPrice = false;
        buyAccountTxt.setText(String.valueOf(buyAccount));
    }

    private void deleteChildInstance() {

        // Removes the stored child through the service first, then takes this item out of the
        // set's selection.
        suitInstanceService.removeChildInstance(
                childInstance.getId(),
                childInstance.getAccountNum(),
                childInstance.getNum(),
                platform.getOpUserId());

        suitOper.removeSelectChildInstance(this);
        this.resetViewStatus();

        buyAccount = 0;
        buyAccountTxt.setText(String.valueOf(buyAccount));
        // Reads the instance's count before setNum below overwrites it, so the full old quantity
        // is subtracted from the set's totals.
        isEven(-childInstance.getNum());

        // Clears the id and marks the instance wait-send with count 0, then re-adds it as a
        // selection so the row can be chosen again.
        childInstance.setId(null);
        childInstance.setStatus(Instance.STATUS_WAIT_SEND);
        childInstance.setNum(buyAccount);
        suitOper.addSelectInstance(childInstance);
    }

    /**
     * 设置视图状态
     */
    private void setViewStatus() {
        // Confirmed mode swaps in the confirmed container with the number and unit and hides the
        // edit button. Any other mode shows the editable layout.
        if (operMode == CONFIRM_MODE) {
            editContainer.setVisibility(View.INVISIBLE);
            confirmEditContainer.setVisibility(View.VISIBLE);
            numUnitView.setVisibility(View.VISIBLE);
            editChildBtn.setVisibility(View.INVISIBLE);
        } else {
            editContainer.setVisibility(View.VISIBLE);
            confirmEditContainer.setVisibility(View.INVISIBLE);
            numUnitView.setVisibility(View.INVISIBLE);
            editChildBtn.setVisibility(View.VISIBLE);
        }
    }

    private void resetViewStatus() {
        editContainer.setVisibility(View.VISIBLE);
        confirmEditContainer.setVisibility(View.INVISIBLE);
        numUnitView.setVisibility(View.INVISIBLE);
        editChildBtn.setVisibility(View.VISIBLE);
    }
}
