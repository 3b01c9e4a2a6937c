/*
 * Builds a member-card lookup popup inside the checkout container. The cashier picks a
 * card-issuing entity (the local shop or a cached group member), enters or swipes a card code, and
 * the popup looks the card up through the card service and shows its details. Building the object
 * inflates the layout, fills the entity options and binds the buttons, so only setWinPayMain is
 * left to call before a card can be confirmed. Service calls run on worker threads through
 * ThreadUtils, and screen updates are posted back with runOnUiThread. The shared option box
 * reports picks through finishSelect, and optionType tells whether a pick is an entity or a card.
 */
package com.elnolin.eatery.orderdesk.cash.popup;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.KindCard;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.IKeyboardInput;
import com.elnolin.eatery.orderdesk.ISingleSelect;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.pay.WinPayMain;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.common.LargeSingleItem;
import com.elnolin.eatery.orderdesk.common.OptionBox;
import com.elnolin.eatery.orderdesk.common.ProgressBox;
import com.elnolin.eatery.orderdesk.common.SmallNumButtonViewWithoutInput;
import com.elnolin.eatery.orderdesk.common.SmallSingleItem;
import com.elnolin.eatery.security.bo.Member;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.MD5;
import com.elnolin.embed.util.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own click listener, option-box callback and keyboard target, so button presses, list
 * picks and key input all come back to this one instance and its shared fields.
 */
public class MemberCardPopup implements IViewComponent, View.OnClickListener, ISingleSelect, IKeyboardInput {

    /**
     * SELECT_SHOPMEMBER(集团员工)
     */
    public static final Short SELECT_SHOPMEMBER = 0;
    /**
     * Value of optionType while the option box lists cards found for an entered code; finishSelect
     * then loads the picked card instead of changing the entity.
     */
    public static final Short SELECT_CARD = 1;

    /**
     * View kind for the swipe and code entry panel; this is the kind that type keeps between
     * showings.
     */
    public static final Short TYPE_IDIC_CARD = 1;
    /**
     * View kind for the card detail panel; switchView shows it without storing it in type.
     */
    public static final Short TYPE_CARD_DETAIL = 2;

    /**
     * Panel shown each time the popup becomes visible; cardInput only starts a search while this
     * equals TYPE_IDIC_CARD.
     */
    private Short type = TYPE_IDIC_CARD;
    /**
     * Tells finishSelect what the shared option box is listing; it is set just before each
     * optionBox.init call.
     */
    private Short optionType = SELECT_SHOPMEMBER;

    private OrderPoApplication application;
    private MainActivity context;
    private LayoutInflater inflater;
    private IExceptionHandler exceptionHandler;
    private Register register;
    private InfoBox infoBox;
    private SmallNumButtonViewWithoutInput cardNumInputKB;
    private ProgressBox progressBox;
    private Platform platform;
    private ICacheService cacheService;
    private ICardService cardService;

    private View memberCardPopup;
    private LinearLayout iDICCardContainer;
    private LinearLayout cardDetailContainer;
    private LinearLayout numInputContainer2;
    private Button currentInputBtn;
    private Button cardNumberBtn;
    private FrameLayout checkoutContainer;
    private Button selectCardMemberBtn;
    private String entityId;
    private String cardEntityId;
    private TextView shopMemberTxt;
    private Button cancelBtn2;
    private Button cancelBtn3;
    private Button confirmBtn2;
    private Button confirmBtn3;
    private Button iconArrowImg;
    private List<NameItemVO> subListOptions;
    private OptionBox optionBox;
    private List<NameItemVO> cardListOptions;

    private TextView cardTypeTxt;
    private TextView memberNameTxt;
    private TextView inputTypeTxt;
    private TextView inputCodeTxt;
    private TextView kindTxt;
    private TextView detailCardNumTxt;
    private TextView degreeTxt;
    private TextView balanceTxt;
    private TextView ratioTxt;


    /**
     * Maps an entity id to its option so a saved entity choice can be restored; a member with a
     * repeated entity id replaces the earlier map entry, while both entries stay in
     * subListOptions.
     */
    private Map<String, NameItemVO> entityIdSubListOptionMap;
    private WinPayMain winPayMain;
    private Card card;
    private String checkCode;
    private String totalPayId;
    /**
     * Last card detail rendered by renderCardDetailData; confirmSwipeCard hands it to winPayMain.
     */
    private CardDetail cardDetail;
    private SharedPreferences preferences;

    /**
     * 构造函数
     *
     * @param application
     * @param context
     * @param inflater
     */
    public MemberCardPopup(OrderPoApplication application, MainActivity context,
                           LayoutInflater inflater, FrameLayout checkoutContainer, Register register) {
        super();
        this.inflater = inflater;
        this.register = register;
        this.application = application;
        this.context = context;
        this.platform = application.getPlatform();
        this.checkoutContainer = checkoutContainer;
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.cardService = this.application.getPlatform().getBeanFactory()
                .getBean(ICardService.class);
        this.cacheService = this.application.getPlatform().getBeanFactory()
                .getBean(ICacheService.class);
        this.exceptionHandler = this.application.getExceptionHandler();
        this.progressBox = this.application.getMainBoxRegister().getProgressBox();
        // These preferences keep the last entity used under the key "historyMember"; findCard
        // writes it and initShopMemberData reads it.
        this.preferences = ShareUtils.getSP(context);
        // init runs last because its steps read the services, preferences and container set above.
        init();
    }

    /**
     * 初始化
     *
     * @see com.elnolin.eatery.orderdesk.IViewComponent#init()
     */
    @Override
    public void init() {
        // Order matters: the views must exist before initDataView writes to selectCardMemberBtn
        // and iconArrowImg, and before initButtonEvent binds the buttons.
        initMainView();
        initDataView();
        initButtonEvent();
    }

    @Override
    public void initMainView() {
        // The popup root is inflated without a parent and added to the checkout container below;
        // showing and hiding are done on this root view.
        memberCardPopup = inflater.inflate(R.layout.cash_win_pay_member_card_popup, null);

        iconArrowImg = (Button) memberCardPopup.findViewById(R.id.img_icon_arrow);

        initIDICCardView();
        initCardDetailView();

        checkoutContainer.addView(memberCardPopup);
    }

    /**
     * 刷卡检索界面
     */
    private void initIDICCardView() {

        iDICCardContainer = (LinearLayout) memberCardPopup
                .findViewById(R.id.container_id_ic_card);

        selectCardMemberBtn = (Button) memberCardPopup.findViewById(R.id.btn_shop_member);

        cancelBtn2 = (Button) memberCardPopup.findViewById(R.id.btn_cancel2);

        confirmBtn2 = (Button) memberCardPopup.findViewById(R.id.btn_confirm2);

        cardNumberBtn = (Button) memberCardPopup.findViewById(R.id.btn_card_num);

        numInputContainer2 = (LinearLayout) memberCardPopup
                .findViewById(R.id.num_input_container2);

        // The small number pad writes its digits into cardNumberBtn, which serves as the display
        // for the code; it is shown once here and stays inside the entry panel.
        cardNumInputKB = new SmallNumButtonViewWithoutInput(context,
                numInputContainer2, inflater);
        cardNumInputKB.setInputTxt(cardNumberBtn);
        cardNumInputKB.show();
    }

    /**
     * 会员卡信息
     */
    private void initCardDetailView() {
        cardDetailContainer = (LinearLayout) memberCardPopup
                .findViewById(R.id.container_card_detail);

        cardTypeTxt = (TextView) memberCardPopup.findViewById(R.id.txt_card_type);

        memberNameTxt = (TextView) memberCardPopup.findViewById(R.id.txt_name);

        inputTypeTxt = (TextView) memberCardPopup.findViewById(R.id.txt_input_type_label);

        inputCodeTxt = (TextView) memberCardPopup.findViewById(R.id.txt_input_code);

        shopMemberTxt = (TextView) memberCardPopup.findViewById(R.id.txt_shop_member);

        kindTxt = (TextView) memberCardPopup.findViewById(R.id.txt_card_kind);

        detailCardNumTxt = (TextView) memberCardPopup.findViewById(R.id.txt_detail_card_number);

        degreeTxt = (TextView) memberCardPopup.findViewById(R.id.txt_point);

        ratioTxt = (TextView) memberCardPopup.findViewById(R.id.txt_ratio);

        balanceTxt = (TextView) memberCardPopup.findViewById(R.id.txt_balance);

        cancelBtn3 = (Button) memberCardPopup.findViewById(R.id.btn_cancel3);

        confirmBtn3 = (Button) memberCardPopup.findViewById(R.id.btn_confirm3);

    }

    /**
     * 初始化数据
     */
    public void initDataView() {
        // The local entity id becomes the first option and the fallback when the saved entity is
        // not among the options.
        entityId = this.application.getPlatform().getEntityId();
        this.prepareOptionData();
        this.initShopMemberData();
    }

    /**
     * 绑定按钮事件
     */
    public void initButtonEvent() {
        this.cancelBtn2.setOnClickListener(this);
        this.cancelBtn3.setOnClickListener(this);
        this.confirmBtn2.setOnClickListener(this);
        this.confirmBtn3.setOnClickListener(this);
        this.selectCardMemberBtn.setOnClickListener(this);
        this.cardNumberBtn.setOnClickListener(this);
    }

    /**
     * 切换视图
     */
    private void switchView(Short type) {
        // Only the entry panel is remembered, so after a card detail has been shown, reopening the
        // popup goes back to entry.
        if (type != TYPE_CARD_DETAIL) {
            this.type = type;
        }
        resetView();
        // The switch unboxes the Short; 1 and 2 match the TYPE constants, and any other value
        // leaves both panels hidden after resetView.
        switch (type) {
            case 1:
                cardTypeTxt.setText(context.getString(R.string.pay_swipe_id_ic_card));
                inputTypeTxt.setText(context.getString(R.string.pay_label_card_number));
                iDICCardContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                cardDetailContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 还原视图
     */
    private void resetView() {
        // Both panels are hidden first so only the chosen one is visible after the switch; the
        // soft keyboard is closed as well.
        iDICCardContainer.setVisibility(View.INVISIBLE);
        cardDetailContainer.setVisibility(View.INVISIBLE);
        this.context.hideKeyboard();
    }

    /**
     * 按钮事件
     */
    @Override
    public void onClick(View v) {
        try {
            // The cast relies on only buttons being bound to this listener, as in initButtonEvent;
            // any exception from a handler goes to the app's handler instead of leaving the click.
            Button btn = (Button) v;
            if (btn == cancelBtn2) {
                cancel();
            } else if (btn == cancelBtn3) {
                cancelSwipe();
            } else if (btn == confirmBtn2) {
                showIDICCardDetail();
            } else if (btn == confirmBtn3) {
                confirmSwipeCard();
            } else if (btn == selectCardMemberBtn) {
                this.selectShopMember();
            } else if (btn == this.cardNumberBtn) {
                this.showKeyboard(cardNumberBtn);
            }
        } catch (Throwable t) {
            exceptionHandler.handlerException(t);
        }

    }

    private void confirmSwipeCard() {
        // The register moves to the pay-main window before the card is handed over and the popup
        // hides; winPayMain must have been set, or the call below throws and onClick reports it.
        this.register.setCurrentWin(Register.WIN_PAYMAIN_INDEX);
        winPayMain.refreshCardInfo(cardDetail);
        hide();
    }

    private void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示键盘
     *
     * @param btn
     */
    private void showKeyboard(Button btn) {
        // Clears the highlight on the previous target so only one button looks current.
        if (this.currentInputBtn != null) {
            this.currentInputBtn.setBackgroundDrawable(null);
        }
        this.currentInputBtn = btn;
        this.currentInputBtn.setBackgroundResource(R.drawable.btn_lcd_current);
        // Registers this popup and the button with the activity as the key target before its
        // keyboard is shown.
        this.context.registeKeyTarget(this, this.currentInputBtn);
        this.context.showKeyboard();
    }

    public void showIDICCardDetail() {
        try {
            // The code shown on the button is the query; a blank value is refused in findCard with
            // a tip.
            String code = String.valueOf(cardNumberBtn.getText());

            findCard(code);

            this.context.hideKeyboard();
        } catch (Throwable t) {
            exceptionHandler.handlerException(t);
        }
    }

    private void selectShopMember() {
        // Set before the box opens so that finishSelect treats the pick as an entity.
        this.optionType = SELECT_SHOPMEMBER;

        this.optionBox = this.application.getMainBoxRegister().getOptionBox();

        // The option box is shared through the main box register; init points its callbacks at
        // this popup before the entries are loaded.
        this.optionBox.init(this);

        this.optionBox.initDataView(this.subListOptions,
                context.getString(R.string.shop_member));

        this.optionBox.show();
    }

    /**
     * 准备集团选项数据
     */
    private List<NameItemVO> prepareOptionData() {

        // The list always starts with the local shop, so two cached members give three options and
        // make the selector clickable.
        List<Member> members = this.cacheService.getAllMembers();

        this.subListOptions = new ArrayList<NameItemVO>();
        this.entityIdSubListOptionMap = new HashMap<String, NameItemVO>();
        NameItemVO localShop = new NameItemVO(entityId,
                context.getString(R.string.orderdeskh_localshop));
        this.subListOptions.add(localShop);
        this.entityIdSubListOptionMap.put(entityId, localShop);
        // A null or empty member list leaves the local shop as the only option.
        if (members != null && !members.isEmpty()) {
            for (Member member : members) {
                NameItemVO nameVO = new NameItemVO(member.getEntityId(),
                        member.getName());
                this.subListOptions.add(nameVO);
                this.entityIdSubListOptionMap
                        .put(member.getEntityId(), nameVO);
            }
        }
        return this.subListOptions;
    }

    /**
     * 初始化集团员工数据
     */
    private void initShopMemberData() {
        // prepareOptionData always adds the local shop, so this guard only returns if it has not
        // run yet.
        if (this.subListOptions == null || this.subListOptions.isEmpty()) {
            return;
        }
        // Falls back to the local entity id when nothing has been saved.
        String historyEntityId = ShareUtils.getValue(preferences, "historyMember", entityId);
        NameItemVO nameVo = this.entityIdSubListOptionMap.get(historyEntityId);
        // A saved entity that is no longer cached falls back to the local shop, which
        // prepareOptionData always puts in the map.
        if (nameVo == null)
            nameVo = this.entityIdSubListOptionMap.get(entityId);
        this.selectCardMemberBtn.setText(nameVo.getName());
        // The tag carries the entity id that findCard reads; the text only shows the name.
        this.selectCardMemberBtn.setTag(nameVo.getId());
        // With only the local shop there is nothing to choose, so the arrow is hidden and the
        // button stops taking clicks.
        if (this.subListOptions.size() == 1) {
            this.iconArrowImg.setVisibility(View.INVISIBLE);
            this.selectCardMemberBtn.setClickable(false);
        } else {
            this.iconArrowImg.setVisibility(View.VISIBLE);
            this.selectCardMemberBtn.setClickable(true);
        }
    }

    /**
     * 关闭会员卡支付窗口
     */
    public void cancel() {
        // Closing from the entry panel leaves the register's ratio alone; cancelSwipe, used from
        // the detail panel, clears it.
        this.setVisibility(View.INVISIBLE);
        this.context.hideKeyboard();
    }

    /**
     * 关闭会员卡支付窗口
     */
    public void cancelSwipe() {
        // Cancelling from the detail panel clears the register's ratio before hiding; the keyboard
        // is not closed here.
        this.register.clearRatio();
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置可视
     *
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        this.memberCardPopup.setVisibility(visibility);
        // Each showing reopens the remembered panel and clears the last entered code; hiding does
        // neither.
        if (visibility == View.VISIBLE) {
            this.switchView(this.type);
            this.resetDateView();
        }
    }

    private void resetDateView() {
        cardNumberBtn.setText("");
    }

    /**
     * 检索会员卡
     *
     * @param inputCode
     */
    private void findCard(final String inputCode) {

        // Entity id from the selector's tag, set by initShopMemberData or by finishSelect.
        this.cardEntityId = (String) this.selectCardMemberBtn.getTag();

        if (StringUtils.isBlank(this.cardEntityId)) {
            this.infoBox.show(
                    context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.not_support_card));
        } else {

            // 保存会员卡集团
            ShareUtils.updateValue(preferences, "historyMember", this.cardEntityId);

            // The entity has already been saved as the next default at this point, so even a blank
            // code updates it.
            if (StringUtils.isBlank(inputCode)) {
                this.infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                        context.getString(R.string.card_code_not_blank_tip));
            } else {
                // The service calls run off the UI thread; the progress box is shown here and
                // hidden on the not-found path, when the card list shows, and in getCardById.
                ThreadUtils.run(new Runnable() {
                    // Everything in this run executes on a worker thread, since the card service
                    // calls block.
                    public void run() {
                        progressBox.show();
                        // The service gets the entity id, an MD5 of that id joined to a fixed
                        // suffix, the code, and an empty last argument.
                        List<CardDetail> cardSourceDetails = cardService
                                .findCard(
                                        cardEntityId,
                                        MD5.encode(cardEntityId + "ENCODE_KEY_PLACEHOLDER",
                                                application), inputCode, "");
                        if (cardSourceDetails != null) {
                            // Any count other than one, zero included, opens the card chooser; for
                            // example, two cards sharing a code give two options labelled by code.
                            if (cardSourceDetails.size() != 1) {
                                // 选卡框在UI线程显示
                                context.runOnUiThread(new Runnable() {
                                    // Runs on the UI thread; it hides the progress box and rebinds
                                    // the shared option box to card selection.
                                    public void run() {
                                        progressBox.hide();
                                optionType = SELECT_CARD;
                                optionBox = application.getMainBoxRegister().getOptionBox();
                                optionBox.init(MemberCardPopup.this);

                                // Each option keeps the card id as its id and the card code as its
                                // label, so finishSelect receives the id it needs to fetch.
                                cardListOptions = new ArrayList<NameItemVO>();
                                for (CardDetail cardDetail : cardSourceDetails) {
                                    cardListOptions.add(new NameItemVO(cardDetail
                                            .getCard().getId(), cardDetail
                                            .getCard().getCode()));
                                }
                                optionBox.initDataView(
                                        cardListOptions,
                                        context.getString(R.string.pay_vip_card_label));
                                optionBox.show();
                                    }
                                });
                            } else {
                                // A single match is fetched on this same worker thread;
                                // getCardById loads the full detail.
                                Card card = cardSourceDetails.get(0).getCard();
                                getCardById(card.getId());
                            }
                        } else {
                            // A null list means no card was found, so the progress box is hidden
                            // and a tip shown.
                            progressBox.hide();
                            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                                    context.getString(R.string.invalid_card_tip));
                        }
                    }
                }, exceptionHandler);
            }
        }

    }

    /**
     * 根据card id获取card
     *
     * @param cardId
     */
    private void getCardById(String cardId) {
        // Blocks on the service, so it must be called off the UI thread; both callers, findCard's
        // worker and finishSelect, do so.
        progressBox.show();
        // Same signed call shape as findCard, this time fetching the full detail by card id.
        final CardDetail cardDetail = cardService.getCard(
                cardEntityId,
                MD5.encode(cardEntityId + "ENCODE_KEY_PLACEHOLDER",
                        application), cardId);
        progressBox.hide();
        // Rendering and the switch to the detail panel are posted to the UI thread; the detail
        // panel is not stored in type.
        if (cardDetail != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    renderCardDetailData(cardDetail);
                    inputCodeTxt.setText(cardDetail.getCard().getCode());
                    switchView(TYPE_CARD_DETAIL);
                    context.hideKeyboard();
                }
            });

        } else {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.invalid_card_tip));
        }
    }


    /**
     * 渲染会员卡数据
     *
     * @param cardDetail
     */
    public void renderCardDetailData(CardDetail cardDetail) {
        // Kept for confirmSwipeCard; the reset clears old text so fields missing from this detail
        // do not show the previous card's values.
        this.cardDetail = cardDetail;
        this.resetCardDetailData();
        this.card = cardDetail.getCard();
        Customer customer = cardDetail.getCustomer();
        KindCard kindCard = cardDetail.getKindCard();
        if (customer != null) {
            memberNameTxt.setText(customer.getName());
        }
        if (kindCard != null) {
            kindTxt.setText(kindCard.getName() != null ? kindCard.getName() : "-");

            String ratioStr = "";
            // Discount text follows the kind's mode: the member price label, the name of the
            // cached discount plan (left blank when none is cached), the ratio value followed by
            // %, or the no-plan text for any other mode.
            if (KindCard.MODE_MEMBERPRICE.equals(kindCard.getMode())) {
                ratioStr = context.getString(R.string.discount_plan_memberprice);
            } else if (KindCard.MODE_DISCOUNTPLAN.equals(kindCard.getMode())) {
                DiscountPlan dp = cacheService.getDiscountPlanByKindCardId(kindCard.getId());
                if (dp != null) {
                    ratioStr = dp.getName();
                }
            } else if (KindCard.MODE_RATIO.equals(kindCard.getMode())) {
                ratioStr = String.valueOf(kindCard.getRatio()) + "%";
            } else {
                ratioStr = context.getString(R.string.no_card_discount_plan);
            }
            ratioTxt.setText(ratioStr);
        } else {
            kindTxt.setText("-");
            ratioTxt.setText(context.getString(R.string.no_card_discount_plan));
        }

        // Code, balance and degree are printed as returned; with no card they stay blank from the
        // reset.
        if (this.card != null) {
            detailCardNumTxt.setText(card.getCode());
            balanceTxt.setText(String.valueOf(card.getBalance()));
            degreeTxt.setText(String.valueOf(card.getDegree()));
        }
        // A set member shows the issuing group member's name; otherwise the local-card label is
        // shown.
        Member member = cardDetail.getMember();
        if (member != null) {
            shopMemberTxt.setText(member.getName());
        } else {
            shopMemberTxt.setText(context.getString(R.string.local_card));
        }

    }

    /**
     * 还原显示数据
     */
    private void resetCardDetailData() {
        memberNameTxt.setText("");
        kindTxt.setText("");
        // The ratio field resets to a bare % sign, not to empty text.
        ratioTxt.setText("%");
        detailCardNumTxt.setText("");
        degreeTxt.setText("");
        balanceTxt.setText("");
        shopMemberTxt.setText("");
    }

    /**
     * @return the type
     */
    public Short getType() {
        return this.type;
    }

    /**
     * @param type the type to set
     */
    public void setType(Short type) {
        this.type = type;
    }

    /**
     * Input only triggers a search while the popup is shown and the swipe view is the remembered
     * type; the code is shown on the button and then searched.
     */
    public void cardInput(String inputCode) {
        // Because the detail panel is never stored in type, input received while the detail panel
        // is showing still starts a new search.
        if (this.memberCardPopup.isShown() && this.type.equals(TYPE_IDIC_CARD)) {
            cardNumberBtn.setText(inputCode);
            findCard(inputCode);
        }
    }

    /**
     * Letter input is ignored; card codes come only from digits or a swipe.
     */
    @Override
    public void letterInput() {

    }

    @Override
    public void confirmInput() {
        // The confirm key only closes the keyboard; the search itself starts from the confirm
        // button.
        this.context.hideKeyboard();
    }

    @Override
    public void finishSelect(LargeSingleItem singleItem) {

    }

    @Override
    public void finishSelect(SmallSingleItem singleItem) {
        // optionType was set by whichever action opened the box last, an entity choice or a card
        // list.
        if (SELECT_SHOPMEMBER.equals(this.optionType)) {
            this.selectCardMemberBtn.setText(singleItem.getItemName());
            this.selectCardMemberBtn.setTag(singleItem.getItemId());
        } else {
            // A card picked from the list is fetched on a worker thread, since getCardById blocks.
            final String cardId = singleItem.getItemId();
            ThreadUtils.run(new Runnable() {
                public void run() {
                    getCardById(cardId);
                }
            }, exceptionHandler);
        }
    }

    /**
     * Must be set before a card is confirmed, as confirmSwipeCard calls winPayMain directly.
     */
    public void setWinPayMain(WinPayMain winPayMain) {
        this.winPayMain = winPayMain;
    }
}
