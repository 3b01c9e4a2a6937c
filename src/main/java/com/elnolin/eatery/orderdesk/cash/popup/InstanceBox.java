/*
 * Shows a popup for editing one order instance, built once into a shared container when
 * constructed. Callers load an instance with initWithInstance, which also looks up its menu and
 * shows or collapses the optional spec, make and giving rows. The select buttons open the spec,
 * make and taste boxes, which report back through the finishSelect methods into the selected
 * fields. The finish button checks the quantity and weight inputs and copies the selections into
 * the instance before hiding. If the giving switch is on, finishing waits until the permission box
 * calls permissionValidated.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.orderdesk.IInstanceBox;
import com.elnolin.eatery.orderdesk.IPermissionValidate;
import com.elnolin.eatery.orderdesk.ITasteSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeNumButtonView;
import com.elnolin.eatery.orderdesk.common.PermissionBox;
import com.elnolin.eatery.orderdesk.exception.InputException;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.StringUtility;

import java.util.List;

public abstract class InstanceBox implements IViewComponent, ITasteSelect, IPermissionValidate, IInstanceBox {
    private OrderPoApplication application;

    protected Platform platform;

    private MainActivity context;

    protected FrameLayout globalContainerView;

    protected LayoutInflater inflater;

    protected MakeVO selectedMakeVO;

    protected SpecDetailVO selectedSpecDetailVO;

    protected String selectedTaste;

    private ScrollView scrollContainer;

    private View instanceView;

    private LinearLayout numContainer;

    private LinearLayout weightContainer;

    private ICacheService cacheService;

    private InfoBox infoBox;

    private ExceptionHandler exceptionHandler;

    private LargeNumButtonView numButtonView;

    private LargeNumButtonView weightButtonView;

    protected PermissionBox permissionBox;

    private Button selectSpecBtn;

    private Button selectMakeBtn;

    private Button selectTasteBtn;

    protected Button isWaitingBtn;

    protected Button isGivingBtn;

    private Button cancelBtn;

    private Button finishBtn;

    protected TextView menuNameTxt;

    protected TextView specNameTxt;

    protected TextView makeNameTxt;

    protected TextView tasteNameTxt;

    protected TextView isGivingTxt;

    protected FrameLayout specContainer;

    protected FrameLayout makeContainer;

    protected LinearLayout giveMenuContainer;

    protected LinearLayout isWaitContainer;

    protected ImageView specLine;

    protected ImageView makeLine;

    protected ImageView giveMenuLine;

    protected ImageView isWaitLine;

    private LayoutParams specContainerParams;

    private LayoutParams makeContainerParams;

    protected LayoutParams isGiveContainerParams;

    protected LayoutParams isWaitContainerParams;

    private LayoutParams specLineParams;

    private LayoutParams makeLineParams;

    protected LayoutParams isGiveLineParams;

    protected LayoutParams isWaitLineParams;

    protected Menu menu;

    protected Instance instance;

    /**
     * Requires an application whose platform bean factory supplies an ICacheService. The views are
     * built in init() at the end, after every field it reads has been assigned.
     */
    public InstanceBox(OrderPoApplication application, MainActivity context, LayoutInflater inflater,
                       FrameLayout globalContainerView) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.globalContainerView = globalContainerView;
        this.inflater = inflater;

        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.exceptionHandler = this.application.getExceptionHandler();

        // Builds the views before wiring their events, because initButtonEvent needs the buttons
        // that initMainView looks up.
        init();
    }

    @Override
    public void init() {
        initMainView();

        initButtonEvent();
    }

    @Override
    public void initMainView() {
        // The inflated popup is added to the shared container and stays there. Show and hide only
        // change its visibility and stacking.
        instanceView = inflater.inflate(R.layout.cash_instance_popup, null);
        globalContainerView.addView(instanceView);

        scrollContainer = (ScrollView) instanceView.findViewById(R.id.scroll_container);

        numContainer = (LinearLayout) instanceView.findViewById(R.id.num_container);
        weightContainer = (LinearLayout) instanceView.findViewById(R.id.weight_container);

        initTextView();
        initNumButtonView();
        initLine();
        initButtonView();
        initLayoutParams();
        initContainer();
    }

    private void initTextView() {
        menuNameTxt = (TextView) instanceView.findViewById(R.id.txt_menu_name);
        specNameTxt = (TextView) instanceView.findViewById(R.id.txt_spec_name);
        makeNameTxt = (TextView) instanceView.findViewById(R.id.txt_make_name);
        tasteNameTxt = (TextView) instanceView.findViewById(R.id.txt_taste_name);
        isGivingTxt = (TextView) instanceView.findViewById(R.id.txt_is_giving);
    }

    private void initNumButtonView() {
        // Two number pads are made, one for quantity and one for weight. Only the quantity pad is
        // shown at first; initTwoAccountView later decides whether the weight pad is shown.
        numButtonView = new LargeNumButtonView(numContainer, inflater, context.getString(R.string.num));
        weightButtonView = new LargeNumButtonView(weightContainer, inflater, context.getString(R.string.weight));
        numButtonView.show();
    }

    private void initLine() {
        specLine = (ImageView) instanceView.findViewById(R.id.spec_line);
        makeLine = (ImageView) instanceView.findViewById(R.id.make_line);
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

    private void initLayoutParams() {
        // All rows are 560 wide. A height of 0 collapses an optional row, and 44 (with 1 for its
        // divider line) shows it. Only the wait row starts visible-sized.
        makeContainerParams = new LayoutParams(560, 0);
        makeLineParams = new LayoutParams(560, 0);
        specContainerParams = new LayoutParams(560, 0);
        specLineParams = new LayoutParams(560, 0);
        isGiveContainerParams = new LayoutParams(560, 0);
        isGiveLineParams = new LayoutParams(560, 0);
        isWaitContainerParams = new LayoutParams(560, 44);
        isWaitLineParams = new LayoutParams(560, 1);
    }

    private void initContainer() {
        specContainer = (FrameLayout) instanceView.findViewById(R.id.spec_container);
        makeContainer = (FrameLayout) instanceView.findViewById(R.id.make_container);
        giveMenuContainer = (LinearLayout) instanceView.findViewById(R.id.give_menu_container);
        isWaitContainer = (LinearLayout) instanceView.findViewById(R.id.is_wait_container);
    }

    /**
     * Does nothing until an instance has been set, so views keep their previous state if it is
     * null.
     */
    private void initViewState() {
        if (null != instance) {
            initInstanceNumInfo();

            initTwoAccountView();

            initExtraView();
        }
    }

    private void initInstanceNumInfo() {
        // The hasClicked flag is reset before the instance's quantity and unit are loaded into the
        // pad.
        numButtonView.setHasClicked(false);
        numButtonView.setNum(instance.getNum());
        numButtonView.setNumUnit(instance.getUnit());
    }

    /**
     * For two-account instances, the weight pad shows the account quantity and unit. Otherwise it
     * is hidden and cleared to 0 with an empty unit, so no old value remains.
     */
    private void initTwoAccountView() {
        if (instance.isTwoAccount()) {
            weightButtonView.setHasClicked(false);
            weightButtonView.show();
            weightButtonView.setNum(instance.getAccountNum());
            weightButtonView.setNumUnit(instance.getAccountUnit());
        } else {
            weightButtonView.hide();
            weightButtonView.setNum(0);
            weightButtonView.setNumUnit("");
        }
    }

    private void initExtraView() {
        // menu, spec and make
        List<MakeVO> makeVOs = cacheService.getMakeVO(instance.getMenuId());
        List<SpecDetailVO> specDetailVOs = cacheService.getSpecDetailVO(instance.getMenuId());
        cacheService.getTasteByKindMenuId(instance.getKindMenuId());

        // The same LayoutParams objects are changed and set again on each load. For example, a
        // menu with two makes gets a 44-high make row and a 1-high line, while a menu with none
        // gets both set to 0.
        if ((null != makeVOs) && (makeVOs.size() > 0)) {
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

        if ((null != specDetailVOs) && (specDetailVOs.size() > 0)) {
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

        initIsGivingView();

    }

    /**
     * Reads the menu field, so initWithInstance must set it first. A null menu, or one whose
     * isGive is not Base.TRUE, collapses the giving row.
     */
    protected void initIsGivingView() {
        if ((null != menu) && (Base.TRUE.equals(menu.getIsGive()))) {
            isGiveContainerParams.height = 44;
            giveMenuContainer.setLayoutParams(isGiveContainerParams);
            isGiveLineParams.height = 1;
            giveMenuLine.setLayoutParams(isGiveLineParams);
        } else {
            isGiveContainerParams.height = 0;
            giveMenuContainer.setLayoutParams(isGiveContainerParams);
            isGiveLineParams.height = 0;
            giveMenuLine.setLayoutParams(isGiveLineParams);
        }
    }

    private void initButtonEvent() {
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the popup. The pads and selections are not written to the
                // instance.
                InstanceBox.this.setVisibility(View.INVISIBLE);
            }
        });

        // The proxy passes click exceptions to the application's exception handler.
        finishBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the giving switch is on, finishing is handed to the permission box.
                // permissionValidated calls finishOrderInstance once the code "INSTANCEGIVE" is
                // approved, so the code must stay the same in both places.
                if (Base.TRUE.equals(SwitchUtil.getSwitchValue(isGivingBtn))) {
                    permissionBox = application.getMainBoxRegister().getPermissionBox();
                    permissionBox.init(InstanceBox.this);
                    permissionBox.validatePermission("INSTANCEGIVE");
                } else {
                    finishOrderInstance();
                }
            }
        }, exceptionHandler));

        selectSpecBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpec();

            }
        }, exceptionHandler));

        selectMakeBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMake();
            }
        }, exceptionHandler));

        selectTasteBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTaste();
            }
        }, exceptionHandler));

        // The wait and giving buttons are on/off switches. Their state is read later through
        // SwitchUtil.getSwitchValue.
        isWaitingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                SwitchUtil.switchOnClick(button);
            }
        });

        isGivingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                SwitchUtil.switchOnClick(button);
            }
        });
    }

    /**
     * The menu is fetched before initDataView, because initIsGivingView, which it reaches, needs
     * it.
     */
    protected void initWithInstance(Instance instance) {
        this.instance = instance;
        this.menu = cacheService.getMenuById(instance.getMenuId());

        initDataView();
    }

    protected void initDataView() {
        // The scroll to the top is posted to the view's message queue, so it runs after the views
        // have been laid out.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollContainer.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        initViewState();

        menuNameTxt.setText(instance.getName());
    }

    private void selectSpec() {
        SpecBox specBox = application.getMainBoxRegister().getSpecBox();
        specBox.init(this, instance.getMenuId());
        specBox.show();
    }

    private void selectMake() {
        MakeBox makeBox = application.getMainBoxRegister().getMakeBox();
        makeBox.init(this, instance.getMenuId());
        makeBox.show();
    }

    /**
     * Passes the current taste so the taste box opens with it already chosen.
     */
    private void selectTaste() {
        TasteBox tasteBox = application.getMainBoxRegister().getTasteBox();
        tasteBox.init(this);
        tasteBox.initDataView(instance.getKindMenuId());
        tasteBox.refreshWithTaste(selectedTaste);
        tasteBox.show();
    }

    public void finishSelectSpec(SpecDetailVO specDetailVO) {
        selectedSpecDetailVO = specDetailVO;
        specNameTxt.setText(specDetailVO.getSpecDetail().getName());
    }

    public void finishSelectMake(MakeVO makeVO) {
        selectedMakeVO = makeVO;
        makeNameTxt.setText(makeVO.getMake().getName());
    }

    public void finishSelectTaste(String tasteName) {
        selectedTaste = tasteName;
        // The full taste name is stored. Only the displayed text goes through formatLongStr with
        // 40.
        tasteNameTxt.setText(StringUtility.formatLongStr(tasteName, 40));
    }

    /**
     * Returns false after showing a tip if the pad is empty (InputException), not a number
     * (NumberFormatException) or zero. Otherwise it writes the quantity to both num and
     * accountNum. For example, entering 3 sets both to 3.
     */
    private boolean finishSetOrderNum() {
        boolean flag = false;

        double num = 0.0d;
        try {
            num = numButtonView.getNum();
        } catch (InputException e) {
            infoBox.show(context.getString(R.string.tip), context.getString(R.string.num_empty_tip));
            return flag;
        } catch (NumberFormatException e) {
            infoBox.show(context.getString(R.string.tip), context.getString(R.string.input_legal_num_tip));
            return flag;
        }
        if (NumberUtils.isZero(num)) {
            infoBox.show(context.getString(R.string.tip), context.getString(R.string.num_zero_tip));
        } else {
            instance.setNum(num);
            instance.setAccountNum(num);
            flag = true;
        }

        return flag;
    }

    /**
     * Non-two-account instances pass without the weight pad being read. For two-account ones, a
     * valid weight replaces the accountNum that finishSetOrderNum just set. For example, quantity
     * 3 and weight 1.5 give num 3 and accountNum 1.5.
     */
    private boolean finishSetOrderWeight() {
        boolean flag = false;

        if (instance.isTwoAccount()) {
            double weight = 0.0d;
            try {
                weight = weightButtonView.getNum();
            } catch (InputException e) {
                infoBox.show(context.getString(R.string.tip), context.getString(R.string.weight_empty_tip));
                return flag;
            } catch (NumberFormatException e) {
                infoBox.show(context.getString(R.string.tip), context.getString(R.string.input_legal_num_tip));
                return flag;
            }

            if (NumberUtils.isZero(weight)) {
                infoBox.show(context.getString(R.string.tip), context.getString(R.string.weight_zero_tip));
                return flag;
            } else {
                instance.setAccountNum(weight);
            }
        }
        flag = true;

        return flag;
    }

    private boolean finishSetExtraInfo() {
        boolean flag = false;

        try {
            // Make and spec fields are copied only when a choice was made. Taste is always copied,
            // even when null. If any step throws, the fields set before it stay on the instance
            // and false is returned.
            instance.setIsWait(SwitchUtil.getSwitchValue(isWaitingBtn));

            if (null != selectedMakeVO) {
                instance.setMakeId(selectedMakeVO.getMenuMake().getMakeId());
                instance.setMakeName(selectedMakeVO.getMake().getName());
                instance.setMakePrice(selectedMakeVO.getMenuMake().getMakePrice());
                instance.setMakePriceMode(selectedMakeVO.getMenuMake().getMakePriceMode());
            }

            if (null != selectedSpecDetailVO) {
                instance.setSpecDetailId(selectedSpecDetailVO.getMenuSpecDetail().getSpecItemId());
                instance.setSpecDetailName(selectedSpecDetailVO.getSpecDetail().getName());
                instance.setSpecDetailPrice(selectedSpecDetailVO.getMenuSpecDetail().getPriceScale());
                instance.setSpecPriceMode(selectedSpecDetailVO.getMenuSpecDetail().getPriceMode());
            }

            instance.setTaste(selectedTaste);
        } catch (Exception e) {
            e.printStackTrace();
            return flag;
        }

        flag = true;

        return flag;
    }

    protected boolean finishOrderInstance() {
        boolean flag = false;

        // The && stops at the first failing step. So a bad weight leaves the new quantity already
        // written, while a bad quantity leaves the instance unchanged. The popup hides only when
        // all three steps succeed.
        if (finishSetOrderNum() && finishSetOrderWeight() && finishSetExtraInfo()) {
            hide();

            flag = true;
        }

        return flag;
    }

    public void show() {
        // Brought to the front because other popups share the same container and may overlap it.
        instanceView.bringToFront();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        instanceView.setVisibility(visibility);
    }

    public Instance getInstance() {
        return instance;
    }

    /**
     * Only replaces the field. Unlike initWithInstance, it neither looks up the menu nor refreshes
     * the views.
     */
    public void setInstance(Instance instance) {
        this.instance = instance;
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

    @Override
    public void permissionValidated(String opUserId, String permissionCode) {
        if ("INSTANCEGIVE".equals(permissionCode)) {
            finishOrderInstance();
        }
    }

}
