/*
 * Shows a popup for editing one waiting dish instance: the quantity, the weight when the dish is
 * billed by two amounts, the make, the spec and a free-text taste. The constructor inflates the
 * layout into the shared container and wires the buttons. initWithInstance then binds a
 * WaitingInstance and sizes each row from the cached make and spec lists. The make, spec and taste
 * picker boxes report back through the finishSelect callbacks, which store each choice in a field.
 * The finish button checks quantity and weight, copies the stored choices onto the instance and
 * hides the popup, routing through a permission check first when the giving switch is on.
 */
package com.elnolin.eatery.orderdesk.msgcenter.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.IInstanceBox;
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.ITasteSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.popup.MakeBox;
import com.elnolin.eatery.orderdesk.cash.popup.SpecBox;
import com.elnolin.eatery.orderdesk.cash.popup.TasteBox;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeNumButtonView;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.StringUtility;

import java.util.List;

/**
 * Acts as the callback target for the spec, make and taste pickers and for the permission box, so
 * one popup instance collects every choice before writing it to the bound WaitingInstance.
 */
public class MsgInstanceBox implements IViewComponent, ITasteSelect, IPermissionValidate, IInstanceBox {
    /** 应用程序实例 */
    private OrderPoApplication application;

    /** Platform */
    protected Platform platform;

    /** 主Activity */
    private MainActivity context;

    /**
     * Host view that the popup is added to; show brings the popup to the front of it.
     */
    protected FrameLayout globalContainerView;

    /** 加载器 */
    protected LayoutInflater inflater;

    /** View */
    private View instanceView;


    /**
     * Holds the quantity input view, which is shown as soon as the popup is built.
     */
    private LinearLayout numContainer;

    /**
     * Holds the weight input view, which is shown only for instances where isTwoAccount is true.
     */
    private LinearLayout weightContainer;

    private ScrollView scrollContainer;

    /**
     * Source of the ordered quantity; its getNum is read, and may throw, in finishSetOrderNum.
     */
    private LargeNumButtonView numButtonView;

    /**
     * Source of the second amount that finishSetOrderWeight writes as accountNum.
     */
    private LargeNumButtonView weightButtonView;

    /**
     * Menu name row; it stays collapsed at zero height unless initEditMode expands it.
     */
    protected LinearLayout menuContainer;

    protected ImageView menuLine;

    /**
     * Each row and each divider line has its own params object, so changing one height never
     * resizes another row; setLayoutParams must be called again after a height change for it to
     * show.
     */
    private ViewGroup.LayoutParams menuContainerParams;

    private ViewGroup.LayoutParams menuLineParams;

    /**
     * Make row, sized in initExtraView from whether the cache has any makes for the menu.
     */
    protected FrameLayout makeContainer;

    protected ImageView makeLine;

    private ViewGroup.LayoutParams makeContainerParams;

    private ViewGroup.LayoutParams makeLineParams;

    /**
     * Spec row, sized in initExtraView from whether the cache has any specs for the menu.
     */
    protected FrameLayout specContainer;

    protected ImageView specLine;

    private ViewGroup.LayoutParams specContainerParams;

    private ViewGroup.LayoutParams specLineParams;

    /**
     * Taste divider is looked up but given no params here, so the taste row keeps its layout size.
     */
    protected ImageView tasteLine;

    /**
     * Giving and waiting rows are collapsed by hideGiveAndWaitContainer when the view is built;
     * the giving switch is still read when finish is pressed.
     */
    protected LinearLayout giveMenuContainer;

    protected ImageView giveMenuLine;

    protected ViewGroup.LayoutParams isGiveContainerParams;

    protected ViewGroup.LayoutParams isGiveLineParams;

    protected LinearLayout isWaitContainer;

    protected ImageView isWaitLine;

    protected ViewGroup.LayoutParams isWaitContainerParams;

    protected ViewGroup.LayoutParams isWaitLineParams;

    /**
     * Popup title, overwritten with the instance name by initDataView.
     */
    protected TextView titleTxt;

    protected TextView menuNameTxt;

    protected TextView makeNameTxt;

    protected TextView specNameTxt;

    protected TextView tasteNameTxt;

    /**
     * Looked up with the other labels but not written to by this class.
     */
    protected TextView isGivingTxt;

    /**
     * Hides the popup without writing anything to the instance.
     */
    private Button cancelBtn;

    /**
     * Starts validation and write-back; see initButtonEvent.
     */
    private Button finishBtn;

    /**
     * 增加做法
     */
    private Button selectMakeBtn;

    /**
     * 增加规格
     */
    private Button selectSpecBtn;

    /**
     * 口味选择
     */
    private Button selectTasteBtn;

    /**
     * 等待
     */
    protected Button isWaitingBtn;

    /**
     * 赠送
     */
    protected Button isGivingBtn;

    /** menu */
    protected Menu menu;

    /** 选定的菜品Instance */
    protected WaitingInstance waitingInstance;

    /** 选定的做法 */
    protected MakeVO selectedMakeVO;

    /** 选定的规格 */
    protected SpecDetailVO selectedSpecDetailVO;

    /** 选定的口味（用户自定义） */
    protected String selectedTaste;

    /** 缓存 */
    private ICacheService cacheService;

    /** 提示框 */
    private InfoBox infoBox;

    /** 异常处理器 */
    private IExceptionHandler exceptionHandler;

    /** 权限验证框 */
    protected PermissionBox permissionBox;

    /**
     * Assignment order matters: platform must be set before the cache service is fetched from its
     * bean factory, and the exception handler must be set before init, because initButtonEvent
     * wraps the listeners with it.
     */
    public MsgInstanceBox(OrderPoApplication application, MainActivity context,
            LayoutInflater inflater, FrameLayout globalContainerView) {
        super();
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.globalContainerView = globalContainerView;
        this.inflater = inflater;
        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();

        this.exceptionHandler = this.application.getExceptionHandler();
        this.init();
    }

    /**
     * initMainView must run first because the listeners attach to buttons it looks up.
     */
    @Override
    public void init() {
        this.initMainView();
        this.initButtonEvent();
    }

    /**
     * Expands the menu name row to 44 high with a 1-high divider and shows the edit title. It
     * needs initLayoutParams to have run and waitingInstance to be bound, since it reads the
     * instance name.
     */
    protected void initEditMode() {
        menuContainerParams.height = 44;
        menuLineParams.height = 1;
        menuContainer.setLayoutParams(menuContainerParams);
        menuLine.setLayoutParams(menuLineParams);
        titleTxt.setText(context.getString(R.string.edit_suit));
        menuNameTxt.setText(waitingInstance.getName());
    }

    /**
     * The layout is inflated with no parent and then added to the host container. Containers are
     * found before initNumButtonView, which builds into them. initLayoutParams and initContainer
     * must run before hideGiveAndWaitContainer, which uses both.
     */
    @Override
    public void initMainView() {
        instanceView = inflater.inflate(R.layout.cash_instance_popup, null);
        globalContainerView.addView(instanceView);
        scrollContainer = (ScrollView) instanceView.findViewById(R.id.scroll_container);
        numContainer = (LinearLayout) instanceView.findViewById(R.id.num_container);
        weightContainer = (LinearLayout) instanceView.findViewById(R.id.weight_container);
        this.initTextView();
        this.initNumButtonView();
        this.initLine();
        this.initButtonView();
        this.initLayoutParams();
        this.initContainer();
        this.hideGiveAndWaitContainer();
    }

    private void initTextView() {
        titleTxt = (TextView) instanceView.findViewById(R.id.txt_title);
        menuNameTxt = (TextView) instanceView.findViewById(R.id.txt_menu_name);
        specNameTxt = (TextView) instanceView.findViewById(R.id.txt_spec_name);
        makeNameTxt = (TextView) instanceView.findViewById(R.id.txt_make_name);
        tasteNameTxt = (TextView) instanceView.findViewById(R.id.txt_taste_name);
        isGivingTxt = (TextView) instanceView.findViewById(R.id.txt_is_giving);
    }

    /**
     * Both input views are built here, but only the quantity view is shown; initTwoAccountView
     * decides on the weight view later.
     */
    private void initNumButtonView() {
        numButtonView = new LargeNumButtonView(numContainer, inflater,
                context.getString(R.string.num));
        weightButtonView = new LargeNumButtonView(weightContainer, inflater,
                context.getString(R.string.weight));
        numButtonView.show();
    }

    private void initLine() {
        menuLine = (ImageView) instanceView.findViewById(R.id.menu_line);
        specLine = (ImageView) instanceView.findViewById(R.id.spec_line);
        makeLine = (ImageView) instanceView.findViewById(R.id.make_line);
        tasteLine = (ImageView) instanceView.findViewById(R.id.taste_line);
        giveMenuLine = (ImageView) instanceView.findViewById(R.id.give_menu_line);
        isWaitLine = (ImageView) instanceView.findViewById(R.id.is_wait_line);
    }

    private void initButtonView() {

        cancelBtn = (Button) instanceView.findViewById(R.id.btn_popup_cancle);
        finishBtn = (Button) instanceView.findViewById(R.id.btn_popup_finish);
        selectSpecBtn = (Button) instanceView.findViewById(R.id.btn_select_spec);
        selectMakeBtn = (Button) instanceView.findViewById(R.id.btn_select_make);
        selectTasteBtn = (Button) instanceView.findViewById(R.id.btn_select_taste);
        isWaitingBtn = (Button) instanceView.findViewById(R.id.btn_is_waiting);
        isGivingBtn = (Button) instanceView.findViewById(R.id.btn_is_giving);

    }

    /**
     * Every row and divider starts 560 wide and 0 high, so a row stays collapsed until some later
     * step gives it a height.
     */
    private void initLayoutParams() {
        menuContainerParams = new LinearLayout.LayoutParams(560, 0);
        menuLineParams = new LinearLayout.LayoutParams(560, 0);
        makeContainerParams = new LinearLayout.LayoutParams(560, 0);
        makeLineParams = new LinearLayout.LayoutParams(560, 0);
        specContainerParams = new LinearLayout.LayoutParams(560, 0);
        specLineParams = new LinearLayout.LayoutParams(560, 0);

        isGiveContainerParams = new LinearLayout.LayoutParams(560, 0);
        isGiveLineParams = new LinearLayout.LayoutParams(560, 0);
        isWaitContainerParams = new LinearLayout.LayoutParams(560, 0);
        isWaitLineParams = new LinearLayout.LayoutParams(560, 0);

    }

    private void initContainer() {
        menuContainer = (LinearLayout) instanceView.findViewById(R.id.menu_container);
        specContainer = (FrameLayout) instanceView.findViewById(R.id.spec_container);
        makeContainer = (FrameLayout) instanceView.findViewById(R.id.make_container);

        giveMenuContainer = (LinearLayout) instanceView.findViewById(R.id.give_menu_container);
        isWaitContainer = (LinearLayout) instanceView.findViewById(R.id.is_wait_container);
    }


    /**
     * With no bound instance, the quantity, weight and row sizes are left exactly as they were.
     */
    private void initViewState() {

        if (waitingInstance != null) {
            this.initInstanceNumInfo();
            this.initTwoAccountView();
            this.initExtraView();
        }
    }

    /**
     * Clears the view's clicked flag, then loads the instance's quantity and unit into the
     * quantity view.
     */
    private void initInstanceNumInfo() {
        numButtonView.setHasClicked(false);
        numButtonView.setNum(waitingInstance.getNum());
        numButtonView.setNumUnit(waitingInstance.getUnit());
    }

    /**
     * For a single-amount instance, the weight view is hidden and reset to 0.0 with an empty unit.
     * finishSetOrderWeight then skips it, so that reset value is never checked or saved.
     */
    private void initTwoAccountView() {
        if (waitingInstance.isTwoAccount()) {
            weightButtonView.setHasClicked(false);
            weightButtonView.show();
            weightButtonView.setNum(waitingInstance.getAccountNum());
            weightButtonView.setNumUnit(waitingInstance.getAccountUnit());
        } else {
            weightButtonView.hide();
            weightButtonView.setNum(0.0);
            weightButtonView.setNumUnit("");
        }
    }

    /**
     * A null list is treated like an empty one. Each row gets height 44 and its divider height 1
     * when the list has items, otherwise both get 0. Example: a menu with two cached makes and a
     * null spec list shows the make row and collapses the spec row.
     */
    private void initExtraView() {
        List<MakeVO> makeVOs = cacheService.getMakeVO(waitingInstance.getMenuId());
        List<SpecDetailVO> specDetailVOs = cacheService.getSpecDetailVO(waitingInstance.getMenuId());
        if (makeVOs != null && makeVOs.size() > 0) {
            makeContainerParams.height = 44;
            makeContainer.setLayoutParams(makeContainerParams);
            makeLineParams.height = 1;
            makeLine.setLayoutParams(makeLineParams);
        } else {
            makeContainerParams.height = 0;
            makeContainer.setLayoutParams(makeContainerParams);
            makeLineParams.height = 0;
            makeLine.setLayoutParams(makeLineParams);
        }
        if (specDetailVOs != null && specDetailVOs.size() > 0) {
            specContainerParams.height = 44;
            specContainer.setLayoutParams(specContainerParams);
            specLineParams.height = 1;
            specLine.setLayoutParams(specLineParams);
        } else {
            specContainerParams.height = 0;
            specContainer.setLayoutParams(specContainerParams);
            specLineParams.height = 0;
            specLine.setLayoutParams(specLineParams);
        }
    }

    /**
     * Collapses the giving and waiting rows and their dividers to zero height through their own
     * params objects.
     */
    private void hideGiveAndWaitContainer() {
        isGiveContainerParams.height = 0;
        giveMenuContainer.setLayoutParams(isGiveContainerParams);
        isGiveLineParams.height = 0;
        giveMenuLine.setLayoutParams(isGiveLineParams);
        isWaitContainerParams.height = 0;
        isWaitContainer.setLayoutParams(isWaitContainerParams);
        isWaitLineParams.height = 0;
        isWaitLine.setLayoutParams(isWaitLineParams);
    }


    /**
     * Cancel and the two switches use plain listeners; the finish and picker buttons are wrapped
     * in OnClickListenerProxy with the exception handler. Cancel does not clear the stored make,
     * spec or taste, so those fields keep their values into the next finish unless a picker
     * replaces them.
     */
    private void initButtonEvent() {
        // 取消 or 完成点单
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
            }
        });


        finishBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the giving switch reads Base.TRUE, finishing is deferred: the permission
                // box is pointed at this popup and asked to validate "INSTANCEGIVE". Completion
                // then comes through permissionValidated instead of here.
                if (Base.TRUE.equals(SwitchUtil.getSwitchValue(isGivingBtn))) {
                    permissionBox = application.getMainBoxRegister().getPermissionBox();
                    permissionBox.init(MsgInstanceBox.this);
                    permissionBox.validatePermission("INSTANCEGIVE");
                } else {
                    finishOrderInstance();
                }


            }
        }, exceptionHandler));

        //  规格选择
        selectSpecBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectSpec();

            }
        }, exceptionHandler));

        // 做法选择
        selectMakeBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                selectMake();


            }
        }, exceptionHandler));

        // 口味选择
        selectTasteBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectTaste();

            }
        }, exceptionHandler));

        // Both switches only flip their own state through SwitchUtil; nothing is written until
        // finish reads them.
        isWaitingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = (Button) view;
                SwitchUtil.switchOnClick(button);
            }
        });
        isGivingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = (Button) view;
                SwitchUtil.switchOnClick(button);
            }
        });
    }

    /**
     * Must be called before show or finish, because nearly every later step dereferences
     * waitingInstance. The menu is fetched from the cache by the instance's menu id before the
     * views are refreshed.
     */
    protected void initWithInstance(WaitingInstance waitingInstance) {

        this.waitingInstance = waitingInstance;
        this.menu = this.cacheService.getMenuById(waitingInstance.getMenuId());


        this.initDataView();
    }


    /**
     * The scroll is posted so that it runs after the pending layout pass and resets a reused popup
     * to the top. The title is set after initViewState, so it always shows the bound instance's
     * name.
     */
    protected void initDataView() {

        scrollContainer.post(new Runnable() {

            public void run() {
                scrollContainer.fullScroll(ScrollView.FOCUS_UP);
            }

        });
        this.initViewState();
        titleTxt.setText(waitingInstance.getName());
    }

    /**
     * 选择规格
     */
    private void selectSpec() {
        // The spec picker is given this popup and the menu id; the chosen spec comes back through
        // finishSelectSpec.
        SpecBox specBox = application.getMainBoxRegister().getSpecBox();
        specBox.init(MsgInstanceBox.this, waitingInstance.getMenuId());
        specBox.show();
    }

    /**
     * 选择做法
     */
    private void selectMake() {

        MakeBox makeBox = application.getMainBoxRegister().getMakeBox();
        makeBox.init(MsgInstanceBox.this, waitingInstance.getMenuId());
        makeBox.show();
    }

    /**
     * 选择口味
     */
    private void selectTaste() {
        // The taste picker is loaded by the instance's kind menu id, not its menu id, and
        // prefilled with the current selectedTaste so an earlier choice shows as selected.
        TasteBox tasteBox = application.getMainBoxRegister().getTasteBox();
        tasteBox.init(MsgInstanceBox.this);
        tasteBox.initDataView(waitingInstance.getKindMenuId());
        tasteBox.refreshWithTaste(selectedTaste);
        tasteBox.show();
    }

    /**
     * The choice is only stored and displayed here; it is copied onto the instance in
     * finishSetExtraInfo.
     */
    @Override
    public void finishSelectSpec(SpecDetailVO specDetailVO) {
        selectedSpecDetailVO = specDetailVO;

        specNameTxt.setText(specDetailVO.getSpecDetail().getName());
    }

    @Override
    public void finishSelectMake(MakeVO makeVO) {
        selectedMakeVO = makeVO;
        makeNameTxt.setText(makeVO.getMake().getName());
    }

    @Override
    public void finishSelectTaste(String tasteName) {
        selectedTaste = tasteName;
        // The label shows the taste after formatLongStr with a limit of 40, while the full string
        // is kept for write-back.
        tasteNameTxt.setText(StringUtility.formatLongStr(tasteName, 40));
    }


    /**
     * 设置菜品点菜的数量
     */
    private boolean finishSetOrderNum() {
        boolean result = false;
        double num;
        try {
            num = numButtonView.getNum();
        } catch (InputException e) {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.num_empty_tip));
            return result;
        } catch (NumberFormatException e) {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.input_legal_num_tip));
            return result;
        }

        if (NumberUtils.isZero(num)) {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.num_zero_tip));

        } else {
            waitingInstance.setNum(num);
            waitingInstance.setAccountNum(num);
            result = true;
        }
        return result;
    }

    /**
     * 设置菜品的称重数量
     */
    private boolean finishSetOrderWeight() {
        boolean result = false;
        if (waitingInstance.isTwoAccount()) {
            double weight;
            try {
                weight = weightButtonView.getNum();
            } catch (InputException e) {
                infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                        context.getString(R.string.weight_empty_tip));
                return result;
            } catch (NumberFormatException e) {
                infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                        context.getString(R.string.input_legal_num_tip));
                return result;
            }
            if (NumberUtils.isZero(weight)) {
                infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                        context.getString(R.string.weight_zero_tip));
                return result;
            } else {
                waitingInstance.setAccountNum(weight);
            }
        }
        result = true;
        return result;
    }


    /**
     * Make and spec fields are copied only when a choice exists, so earlier values on the instance
     * survive. Taste is always written, even when null. Any exception returns false and keeps the
     * popup open, but by then the quantity and weight have already been written to the instance.
     */
    private boolean finishSetExtraInfo() {
        boolean result;
        try {
            if (selectedMakeVO != null) {
                waitingInstance.setMakeId(selectedMakeVO.getMenuMake().getMakeId());

                waitingInstance.setMakeName(selectedMakeVO.getMake().getName());
                waitingInstance.setMakePrice(selectedMakeVO.getMenuMake().getMakePrice());
                waitingInstance.setMakePriceMode(selectedMakeVO.getMenuMake().getMakePriceMode());
            }
            if (selectedSpecDetailVO != null) {
                SpecDetailVO specDetailVO = selectedSpecDetailVO;
                waitingInstance.setSpecDetailId(specDetailVO.getMenuSpecDetail().getSpecItemId());
                waitingInstance.setSpecDetailName(specDetailVO.getSpecDetail().getName());
                waitingInstance.setSpecDetailPrice(specDetailVO.getMenuSpecDetail().getPriceScale());
                waitingInstance.setSpecPriceMode(
                        specDetailVO.getMenuSpecDetail().getPriceMode());


            }
            waitingInstance.setTaste(selectedTaste);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The && short-circuits, so a bad quantity stops the weight and extra steps from running. The
     * popup hides only when all three steps succeed.
     */
    protected boolean finishOrderInstance() {
        boolean result;
        if (finishSetOrderNum() && finishSetOrderWeight() && finishSetExtraInfo()) {
            hide();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * bringToFront puts the popup above the other children of the host container before it is made
     * visible.
     */
    public void show() {

        instanceView.bringToFront();
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * INVISIBLE keeps the popup in the container's layout while hiding it; show and hide both go
     * through this method.
     */
    @Override
    public void setVisibility(int visibility) {
        instanceView.setVisibility(visibility);
    }

    public WaitingInstance getWaitingInstance() {
        return waitingInstance;
    }

    public void setWaitingInstance(WaitingInstance waitingInstance) {
        this.waitingInstance = waitingInstance;
    }

    public MakeVO getSelectedMakeVO() {
        return selectedMakeVO;
    }

    public void setSelectedMakeVO(MakeVO selectedMakeVO) {
        this.selectedMakeVO = selectedMakeVO;
    }

    public SpecDetailVO getSelectedSpecDetailVO() {
        return selectedSpecDetailVO;
    }

    public void setSelectedSpecDetailVO(SpecDetailVO selectedSpecDetailVO) {
        this.selectedSpecDetailVO = selectedSpecDetailVO;
    }

    public String getSelectedTaste() {
        return selectedTaste;
    }

    public void setSelectedTaste(String selectedTaste) {
        this.selectedTaste = selectedTaste;
    }

    /**
     * Only the "INSTANCEGIVE" permission finishes the order; any other permission string is
     * ignored.
     */
    @Override
    public void permissionValidated(String opUserId, String permission) {
        if ("INSTANCEGIVE".equals(permission)) {
            finishOrderInstance();
        }

    }
}
