/*
 * Builds and drives one row of a bill list in the message center, showing either a ReserveInstance
 * or a WaitingInstance. The constructor gathers services from the application and platform, then
 * init() inflates the row layout, caches its child views and routes the three buttons to onClick.
 * A caller then loads data with initWithReserveInstance or initWithWaitingInstance, which record
 * the type tag and render the fields. Pressing the row button hands selection to the shared
 * IBillView, switches the row to its edit buttons and starts the inherited timer. Edit opens a
 * popup, delete goes back to the bill, and permissionValidated opens the weight or price popup
 * once a permission check names an operating user.
 */
package com.elnolin.eatery.orderdesk.msgcenter.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.AbstractTimerItem;
import com.elnolin.eatery.orderdesk.IBillView;
import com.elnolin.eatery.orderdesk.IInstanceItem;
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.IViewItem;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.item.SeatItem;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.msgcenter.popup.MsgEditInstanceBox;
import com.elnolin.eatery.orderdesk.msgcenter.popup.MsgEditPriceBox;
import com.elnolin.eatery.orderdesk.msgcenter.popup.MsgEditWeightBox;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IWaitingOrderService;
import com.elnolin.embed.ui.util.ThreadUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>商品列表</p>
 */
public class MsgInstanceItem extends AbstractTimerItem implements IViewItem, View.OnClickListener, IPermissionValidate,IInstanceItem {

    /**
     * Tag written by initWithReserveInstance, and also the starting value of type.
     */
    public static Short TYPE_RESERVE_INSTANCE = 0;

    /**
     * Tag written by initWithWaitingInstance.
     */
    public static Short TYPE_WAITING_INSTANCE = 1;

    /**
     * Set by initWithReserveInstance or setReserveInstance; refresh and renderIsWaitView read it,
     * and neither init method clears the other instance field.
     */
    private ReserveInstance reserveInstance;

    private WaitingInstance waitingInstance;

    private View instanceView;

    private TextView itemNameTxt;

    private TextView itemNameTxt1;

    private TextView specTxt;

    private TextView makeTxt;

    private TextView itemNumTxt;

    private TextView seqNoTxt;

    private TextView itemWeightTxt;

    private ImageView unsendImg;

    private ImageView backImg;

    private ImageView ratioImg;

    private TextView priceTxt;

    private Button editInstanceBtn;

    private Button delInstanceBtn;

    private TextView priceTxt1;

    private TextView ratioTxt;

    private TextView discountPriceTxt;

    private TextView isWaitTxt;

    private Button instanceBtn;

    private LinearLayout viewOperContainer;

    private LinearLayout editOperContainer;

    private FrameLayout instanceContainer;

    /**
     * Holds the row container's width and height; show and hide change only its height.
     */
    private ViewGroup.LayoutParams instanceContainerParams;

    /**
     * The renderers attach this object to itemNumTxt first and then write its height, so the
     * height lives in the same object the view holds.
     */
    private ViewGroup.LayoutParams numTxtParams;

    private ViewGroup.LayoutParams weightTxtParams;

    private LinearLayout discountContainer;

    private OrderPoApplication application;

    private MainActivity context;

    private LayoutInflater inflater;

    /**
     * Starts as the reserve tag until one of the init methods sets it.
     */
    private Short type = TYPE_RESERVE_INSTANCE;

    private IBillView msgOrderBill;

    private IWaitingOrderService waitingOrderService;

    private IExceptionHandler exceptionHandler;

    private Platform platform;

    /**
     * 改价修改数量时，保存unitPrice，accountRatio，fee的归属用户
     */
    private String opUserId;

    protected PermissionBox permissionBox;

    /**
     * Order matters: platform must be read before waitingOrderService, because the bean factory
     * comes from it. init() runs last because inflation needs inflater to be set.
     */
    public MsgInstanceItem(OrderPoApplication application, MainActivity context, LayoutInflater inflater,IBillView msgOrderBill){
        this.application = application;

        platform=application.getPlatform();

        this.context = context;

        this.inflater = inflater;

        this.msgOrderBill =msgOrderBill;

        exceptionHandler = application.getExceptionHandler();
        permissionBox = application.getMainBoxRegister().getPermissionBox();

        waitingOrderService=platform.getBeanFactory().getBean(IWaitingOrderService.class);

        init();
    }

    @Override
    public void init() {
        initMainView();
        // Must run after initMainView, because the buttons are looked up there; in the other order
        // the listener calls would hit null fields.
        initOperButtonEvent();
    }

    /**
     * 初始化操作按钮事件
     */
    private void initOperButtonEvent(){
        instanceBtn.setOnClickListener(this);
        editInstanceBtn.setOnClickListener(this);
        delInstanceBtn.setOnClickListener(this);
    }

    public void initMainView() {

        // Inflated with no parent, so the root's XML layout parameters are not applied until a
        // parent adds the view.
        instanceView = inflater.inflate(R.layout.msg_instance_item, null);

        // The tag lets code that only holds the row View get back to this item.
        instanceView.setTag(this);

        viewOperContainer = (LinearLayout) instanceView
                .findViewById(R.id.view_oper);

        editOperContainer = (LinearLayout) instanceView
                .findViewById(R.id.edit_oper);

        instanceContainer = (FrameLayout) instanceView
                .findViewById(R.id.instance_container);

        discountContainer = (LinearLayout) instanceView
                .findViewById(R.id.discount_container);

        isWaitTxt = (TextView) instanceView.findViewById(R.id.txt_is_wait);

        itemNameTxt = (TextView) instanceView.findViewById(R.id.item_name_txt);

        itemNameTxt1 = (TextView) instanceView
                .findViewById(R.id.txt_item_name1);

        specTxt = (TextView) instanceView.findViewById(R.id.txt_spec);

        makeTxt = (TextView) instanceView.findViewById(R.id.txt_make);

        itemNumTxt = (TextView) instanceView.findViewById(R.id.txt_item_num);

        itemWeightTxt = (TextView) instanceView.findViewById(R.id.txt_item_weight);

        unsendImg = (ImageView) instanceView.findViewById(R.id.img_unsend);
        // Both markers start hidden, and nothing in this class makes them visible.
        unsendImg.setVisibility(View.INVISIBLE);

        backImg = (ImageView) instanceView.findViewById(R.id.img_back);
        backImg.setVisibility(View.INVISIBLE);

        ratioImg = (ImageView) instanceView.findViewById(R.id.img_ratio);

        seqNoTxt = (TextView) instanceView.findViewById(R.id.txt_item_no);

        ratioTxt = (TextView) instanceView.findViewById(R.id.txt_ratio);

        priceTxt = (TextView) instanceView.findViewById(R.id.txt_price);

        priceTxt1 = (TextView) instanceView.findViewById(R.id.txt_price1);

        discountPriceTxt = (TextView) instanceView.findViewById(R.id.txt_discount_price);

        // Fixed pixel width with zero height, so the row stays collapsed until show() sets 46.
        instanceContainerParams = new LinearLayout.LayoutParams(298, 0);

        // Height is filled in by the renderers: 44 when shown alone, 22 when it shares the space
        // with the weight line.
        numTxtParams = new LinearLayout.LayoutParams(50, 0);

        weightTxtParams = new LinearLayout.LayoutParams(50, 0);

        editInstanceBtn=(Button)instanceView.findViewById(R.id.btn_edit_instance);

        delInstanceBtn=(Button)instanceView.findViewById(R.id.btn_del_instance);

        instanceBtn=(Button)instanceView.findViewById(R.id.btn_instance);
    }

    /**
     * The type is recorded even when inst is null; a null instance leaves the views showing
     * whatever was rendered before.
     */
    public void initWithReserveInstance(ReserveInstance inst){

        type=TYPE_RESERVE_INSTANCE;

        this.reserveInstance=inst;

        if(reserveInstance!=null){
            renderReserveInstanceView();
        }

    }

    public void initWithWaitingInstance(WaitingInstance inst){

        type=TYPE_WAITING_INSTANCE;

        this.waitingInstance=inst;

        if(waitingInstance!=null){
            renderWaitingInstanceView();
        }

    }

    /**
     * 重置折扣信息
     */
    public void resetDiscountInfo() {
        ratioTxt.setText("");
        discountPriceTxt.setText("");
        discountContainer.setVisibility(View.INVISIBLE);
        priceTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Only reserve instances are redrawn; a row loaded with initWithWaitingInstance is not
     * re-rendered here.
     */
    public void refresh() {
        if (reserveInstance != null) {
            renderReserveInstanceView();
        }

    }

    private void renderReserveInstanceView() {
        //商品
        itemNameTxt.setText(reserveInstance.getName());
        itemNameTxt1.setText(reserveInstance.getName());
        itemNumTxt.setText(String.valueOf(reserveInstance.getNum() + reserveInstance.getUnit()));
        priceTxt.setText(String.valueOf(reserveInstance.getFee()));
        priceTxt1.setText(String.valueOf(reserveInstance.getFee()));
        // The wait label is rendered only on this path, because renderIsWaitView reads
        // reserveInstance.
        renderIsWaitView();


        // A non-blank spec such as "Large" is shown as "(Large)". A null, empty or all-whitespace
        // value clears the label.
        specTxt.setText(StringUtils.isNotBlank(reserveInstance.getSpecDetailName()) ? "(" + reserveInstance.getSpecDetailName() + ")" : "");
        makeTxt.setText(StringUtils.isNotBlank(reserveInstance.getMakeName()) ? "(" + reserveInstance.getMakeName() + ")" : "");

        itemNumTxt.setLayoutParams(numTxtParams);
        itemWeightTxt.setLayoutParams(weightTxtParams);

        // With a second accounting unit, the 44 px slot is split into two 22 px lines for quantity
        // and weight. Otherwise quantity takes all 44 px, the weight line collapses to 0 and its
        // text is cleared.
        if (reserveInstance.isTwoAccount()) {
            numTxtParams.height = 22;
            weightTxtParams.height = 22;
            itemWeightTxt.setText(reserveInstance.getAccountNum() + reserveInstance.getAccountUnit()); // 计算重量
        } else {
            numTxtParams.height = 44;
            weightTxtParams.height = 0;
            itemWeightTxt.setText("");
        }

        // 称重
        if (Base.TRUE.equals(reserveInstance.getIsRatio())) {
            ratioImg.setVisibility(View.VISIBLE);
        } else {
            ratioImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors renderReserveInstanceView but never touches isWaitTxt, so that label keeps its last
     * text.
     */
    private void renderWaitingInstanceView() {
        //商品
        itemNameTxt.setText(waitingInstance.getName());
        itemNameTxt1.setText(waitingInstance.getName());
        itemNumTxt.setText(String.valueOf(waitingInstance.getNum() + waitingInstance.getUnit()));
        priceTxt.setText(String.valueOf(waitingInstance.getFee()));
        priceTxt1.setText(String.valueOf(waitingInstance.getFee()));


        specTxt.setText(StringUtils.isNotBlank(waitingInstance.getSpecDetailName()) ? "(" + waitingInstance.getSpecDetailName() + ")" : "");
        makeTxt.setText(StringUtils.isNotBlank(waitingInstance.getMakeName()) ? "(" + waitingInstance.getMakeName() + ")" : "");

        itemNumTxt.setLayoutParams(numTxtParams);
        itemWeightTxt.setLayoutParams(weightTxtParams);

        if (waitingInstance.isTwoAccount()) {
            numTxtParams.height = 22;
            weightTxtParams.height = 22;
            itemWeightTxt.setText(waitingInstance.getAccountNum() + waitingInstance.getAccountUnit()); // 计算重量
        } else {
            numTxtParams.height = 44;
            weightTxtParams.height = 0;
            itemWeightTxt.setText("");
        }

        // 称重
        if (Base.TRUE.equals(waitingInstance.getIsRatio())) {
            ratioImg.setVisibility(View.VISIBLE);
        } else {
            ratioImg.setVisibility(View.INVISIBLE);
        }
    }

    private void renderIsWaitView() {
        //仅显示是否等位
        if(Base.TRUE.equals(reserveInstance.getIsWait())){
            isWaitTxt.setText(context.getString(R.string.waiting_tip));
        }else{
            isWaitTxt.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // The listener is registered only on the three Buttons; any other view would throw
            // ClassCastException, which the catch below routes to the handler.
            Button btn=(Button)v;

            if(btn==instanceBtn){
                itemSelect();
            }else if(btn == editInstanceBtn){
                editInstance();
            }else if(btn==delInstanceBtn){
                deleteInstance();
            }
        }catch(Throwable t){
            exceptionHandler.handlerException(t);
        }
    }

    private void deleteInstance(){
        // Deletion is handed to ThreadUtils.run along with exceptionHandler, so failures inside
        // deleteInstance go to that handler.
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                msgOrderBill.deleteInstance(MsgInstanceItem.this);
            }
        },exceptionHandler);

    }

    private void editInstance(){
        // The box is one shared instance from the register, so init must bind it to this row
        // before show.
        MsgEditInstanceBox editInstanceBox=application.getMainBoxRegister().getMsgEditInstanceBox();
        editInstanceBox.init(this);
        editInstanceBox.show();
    }

    @Override
    public void itemSelect() {
        // The bill is told about the new current item first, then this row switches to edit
        // buttons, then the inherited timer starts on the platform's system handler.
        msgOrderBill.resetCurrentInstanceItem(this);
        setSelectStatus();
        startTiming(platform.getSystemHandler());
    }

    private void setSelectStatus(){
        viewOperContainer.setVisibility(View.INVISIBLE);
        editOperContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 显示商品
     */
    public void show() {
        // Rows are shown or hidden by setting the container height (46 or 0 px) rather than by
        // visibility, so the item view stays in its parent.
        instanceContainerParams.height = 46;
        instanceContainer.setLayoutParams(instanceContainerParams);
    }

    /**
     * 隐藏商品
     */
    public void hide() {
        instanceContainerParams.height = 0;
        instanceContainer.setLayoutParams(instanceContainerParams);
    }

    /**
     * Writes only the number label; it does not check the value.
     */
    public void setSeqNo(int seqNo) {
        seqNoTxt.setText(String.valueOf(seqNo));
    }

    public ReserveInstance getReserveInstance() {
        return reserveInstance;
    }

    /**
     * Stores the instance without rendering it or changing type; call refresh to redraw.
     */
    public void setReserveInstance(ReserveInstance instance) {
        this.reserveInstance = instance;
    }

    public View getInstanceView() {
        return instanceView;
    }

    /**
     * Replaces only the reference. The cached child views and button listeners still belong to the
     * view inflated in initMainView.
     */
    public void setInstanceView(View instanceView) {
        this.instanceView = instanceView;
    }

    /**
     * Acts on the whole root view, unlike show and hide, which resize only the inner container.
     */
    public void setVisibility(int visibility) {
        instanceView.setVisibility(visibility);
    }

    public String getOpUserId() {
        return opUserId;
    }

    @Override
    public void addSearchOrderView(View itemView) {

    }

    /**
     * 重置选中状态
     */
    public void resetSelectStatus(){
        // Posted through runOnUiThread so callers on any thread can restore the view buttons. It
        // reverses setSelectStatus.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewOperContainer.setVisibility(View.VISIBLE);

                editOperContainer.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void seatItemSelect(SeatItem seatItem) {
        
    }

    @Override
    public void showSeatView() {
        
    }

    @Override
    public void refreshRetailItem(Order currentOrder) {

    }

    public WaitingInstance getWaitingInstance() {
        return waitingInstance;
    }

    @Override
    public void permissionValidated(String opUserId, String permission) {
        // Stored before any popup opens, so the weight or price box can read it through
        // getOpUserId.
        this.opUserId =opUserId;

        // Exact string match. Any other permission only records the user and opens nothing.
        if("INSTANCECHANGENUMBER".equals(permission)){
            MsgEditWeightBox editWeightBox=application.getMainBoxRegister().getMsgEditWeightBox();
            editWeightBox.init(msgOrderBill,this);
            editWeightBox.show();
        }else if("INSTANCECHANGEPRICE".equals(permission)){
            MsgEditPriceBox editPriceBox=application.getMainBoxRegister().getMsgEditPriceBox();
            editPriceBox.init(msgOrderBill,this);
            editPriceBox.show();
        }

    }

    /**
     * Asks the bill to rebuild its whole instance list, not just this row.
     */
    public void refreshOrderBill(){
        msgOrderBill.renderInstanceList();
    }

    public Short getType() {
        return type;
    }

    /**
     * Changes only the tag; nothing is rendered again.
     */
    public void setType(Short type) {
        this.type = type;
    }
}
