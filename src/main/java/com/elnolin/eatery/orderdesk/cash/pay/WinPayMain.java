/*
 * Drives the checkout payment panel: it shows the amounts of one bill, keeps the running list of
 * payment lines the cashier adds, and closes the bill. The constructor pulls the account, cache,
 * config, print and order services from the platform bean factory and inflates the panel into the
 * checkout container. setTotalPayId must be called before any data method, since every service
 * call uses that id. Bill data is fetched and recalculated on a background thread through
 * ThreadUtils and drawn back on the UI thread. The Register is told of bill totals, discount
 * changes and the paid amount, while payment lines live in a list, a map and a matching row of
 * views.
 */
package com.elnolin.eatery.orderdesk.cash.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.KindCard;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.SystemPrinter;
import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.cash.Register;
import com.elnolin.eatery.orderdesk.cash.item.WinKindPayItem;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.security.bo.Member;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.support.IRepeatCallback;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.FormatUtil;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.PrintUtils;
import com.elnolin.embed.util.RepeatUtils;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class WinPayMain implements IViewComponent {

    private TextView originAmountTxt;
    private TextView finalAmountTxt;
    private TextView originServiceChargeTxt;
    private TextView originLeastAmountTxt;
    private TextView outFeeTxt;
    private TextView memberNameTxt;
    private TextView ratioTxt;
    private TextView vipCardNumTxt;
    private TextView balanceTxt;
    private TextView pointTxt;
    private LinearLayout payItemList;
    /**
     * Latest bill snapshot from the account service, replaced on each fetch; it is written on a
     * background thread and read on the UI thread.
     */
    private ServiceBillVO serviceBillVO;
    private String totalPayId;
    private View winPayMainView;
    /**
     * Ids of the KindPays used so far, in the same order as the rows in payItemList, so an id's
     * index is also its view's child index; addKindPayItem and retrieveItem rely on that.
     */
    private List<String> payItemIdList = new ArrayList<String>();
    /**
     * Amount entered for each KindPay id; realTotalFee is kept equal to the sum of these values.
     */
    private Map<String, Double> payItemMap = new HashMap<String, Double>();
    private double realTotalFee = 0;
    /**
     * Row views taken off screen wait here and are reused by renderPayItem instead of inflating
     * new ones.
     */
    private Stack<WinKindPayItem> winKindPayItemPools = new Stack<WinKindPayItem>();
    private LayoutInflater inflater;
    private Register register;
    private IAccountService accountService;
    private ICacheService cacheService;
    private IConfigService configService;
    private IPrintService printService;
    private MainActivity context;

    private FrameLayout checkoutContainer;

    private OrderPoApplication application;
    private Platform platform;
    private InfoBox infoBox;
    private IExceptionHandler exceptionHandler;
    private IOrderPoService orderPoService;

    public WinPayMain(OrderPoApplication application, final MainActivity context, LayoutInflater inflater, FrameLayout checkoutContainer, Register register) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.inflater = inflater;
        this.register = register;
        this.checkoutContainer = checkoutContainer;
        accountService = platform.getBeanFactory().getBean(IAccountService.class);
        cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        configService = platform.getBeanFactory().getBean(IConfigService.class);
        printService = platform.getBeanFactory().getBean(IPrintService.class);
        orderPoService = platform.getBeanFactory().getBean(IOrderPoService.class);
        infoBox = this.application.getInfoBoxRegister().getInfoBox();
        exceptionHandler = this.application.getExceptionHandler();
        init();
    }

    @Override
    public void init() {
        initMainView();
    }

    @Override
    public void initMainView() {
        // Inflated without a parent and then added to the container, so the panel stays attached
        // for the life of this object and only its visibility changes.
        winPayMainView = inflater.inflate(R.layout.cash_win_main, null);
        checkoutContainer.addView(winPayMainView);
        payItemList = (LinearLayout) winPayMainView
                .findViewById(R.id.list_pay_kind);
        originAmountTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_origin_amount);
        originServiceChargeTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_origin_service_charge);
        originLeastAmountTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_origin_least_amount);
        finalAmountTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_final_amount);
        initCardInfoView();
    }

    private void initCardInfoView() {
        memberNameTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_member_name);
        ratioTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_ratio);
        vipCardNumTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_vip_card_num);
        pointTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_point);
        balanceTxt = (TextView) winPayMainView
                .findViewById(R.id.txt_balance);
    }

    /**
     * Fetches the bill on a worker thread, then on the UI thread fills the amount labels. Each
     * numeric value is also stored in the label's tag because the fee maths below reads
     * finalAmountTxt's tag rather than parsing text. If the service returns null nothing is drawn
     * and the old tags stay; card labels are cleared either way.
     */
    public void initDataView() {
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                serviceBillVO = accountService.getServiceBillVO(totalPayId);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serviceBillVO != null) {
                            Double totalFee = transformFee(serviceBillVO.getFinalAmount());
                            // Hands the new final total to the Register; a null final amount
                            // becomes 0.0 through transformFee.
                            register.initCustomerBill(totalFee, 0.0);
                            //原价总金额
                            originAmountTxt.setText(formatFee(serviceBillVO
                                    .getOriginAmount()));
                            originAmountTxt.setTag(transformFee(serviceBillVO.getOriginAmount()));
                            //原价服务费
                            originServiceChargeTxt.setText(formatFee(serviceBillVO
                                    .getOriginServiceCharge()));
                            originServiceChargeTxt.setTag(transformFee(serviceBillVO.getOriginServiceCharge()));
                            //原价抹零
                            originLeastAmountTxt
                                    .setText(formatFee(serviceBillVO.getOriginLeastAmount()));
                            originLeastAmountTxt.setTag(transformFee(serviceBillVO.getOriginLeastAmount()));
                            //最终金额
                            finalAmountTxt.setText(formatFee(serviceBillVO.getFinalAmount()));
                            finalAmountTxt.setTag(totalFee);

                            // Recorded payment lines are dropped because they were split against
                            // the previous total.
                            resetPayInfo();
                        }
                        resetCardInfo();
                    }
                });
            }
        }, exceptionHandler);
    }

    /**
     * Recalculates the whole bill with a discount ratio on a worker thread, then redraws through
     * initDataView, which fetches the bill again, and tells the Register the discount changed.
     */
    public void refreshDiscountInfo(final double ratio, final boolean isForce, final String agioReason, final String operatorId) {
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                accountService.calculateAll(totalPayId, ratio, isForce, agioReason, operatorId);
                serviceBillVO = accountService.getServiceBillVO(totalPayId);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDataView();
                        register.refreshDiscount();
                    }
                });
            }
        }, exceptionHandler);
    }

    /**
     * Same flow as refreshDiscountInfo, but the ratio applies only to the listed instance ids.
     */
    public void refreshPartDiscountInfo(final String[] instanceIds, final double ratio, final boolean isForce, final String agioReason, final String operatorId) {
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                accountService.calculateInstances(totalPayId, instanceIds, ratio, isForce, agioReason, operatorId);
                serviceBillVO = accountService.getServiceBillVO(totalPayId);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDataView();
                        register.refreshDiscount();
                    }
                });
            }
        }, exceptionHandler);
    }

    /**
     * Same flow again, with the discount taken from the plan with the given id.
     */
    public void refreshSolutionDiscountInfo(final String discountPlanId, final boolean isForce, final String agioReason, final String operatorId) {
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                accountService.calculateByDiscountPlan(totalPayId, discountPlanId, isForce, agioReason, operatorId);
                serviceBillVO = accountService.getServiceBillVO(totalPayId);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDataView();
                        register.refreshDiscount();
                    }
                });
            }
        }, exceptionHandler);
    }

    /**
     * cardDetail must not be null. The discount is calculated for the card under the member's
     * entity id, or the platform's own entity id when there is no member, with the platform's
     * current user as operator.
     */
    public void refreshVipDiscountInfo(final CardDetail cardDetail) {
        cardDetail.getCard();
        Member member = cardDetail.getMember();
        final String entityId;
        if(member!=null){
            entityId = member.getEntityId();
        }else{
            entityId = platform.getEntityId();
        }
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                accountService.calculateByCard(totalPayId, cardDetail, entityId, platform.getOpUserId());
                serviceBillVO = accountService.getServiceBillVO(totalPayId);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDataView();
                        register.refreshDiscount();
                    }
                });
            }
        },exceptionHandler);
    }

    /**
     * True once at least one payment line is recorded.
     */
    public boolean hadPaid() {
        return !payItemIdList.isEmpty();
    }

    /**
     * Records a fee for a payment kind. A new kind is appended. A kind already listed is taken out
     * of its slot, its old amount is subtracted and its row view is recycled, then it is appended
     * again with the new fee, so ids and rows stay in the same order. Example: A 30 then B 20
     * gives a total of 50; adding A again with 25 removes A at index 0 (total 20), leaves B first
     * and appends A, giving a total of 45 and rows B, A.
     */
    public void addKindPayItem(KindPay kindPay, double fee) {
        if (payItemIdList != null) {
            int index = payItemIdList.indexOf(kindPay.getId());
            if (-1 == index) {
                payItemIdList.add(kindPay.getId());
                payItemMap.put(kindPay.getId(), fee);
                realTotalFee += fee;
            } else {
                payItemIdList.remove(index);
                realTotalFee -= payItemMap.get(kindPay.getId());
                payItemMap.remove(kindPay.getId());
                retrieveItem(index);
                payItemIdList.add(kindPay.getId());
                payItemMap.put(kindPay.getId(), fee);
                realTotalFee += fee;
            }
            renderPayItem(kindPay, fee);
            // The Register receives the new paid total as a string rounded by FormatUtil.format2.
            register.refreshRealFee(String.valueOf(FormatUtil.format2(realTotalFee)));
        }
    }

    /**
     * The row always goes at the end of payItemList, matching the append to payItemIdList just
     * before.
     */
    private void renderPayItem(KindPay kindPay, double fee) {
        WinKindPayItem winKindPayItem;
        if (!winKindPayItemPools.empty()) {
            winKindPayItem = winKindPayItemPools.pop();
        } else {
            winKindPayItem = new WinKindPayItem(inflater);
        }
        winKindPayItem.initWithPayInfo(kindPay.getName(), fee);
        payItemList.addView(winKindPayItem.getItemView());
    }

    /**
     * Expects the child view's tag to hold its WinKindPayItem. An index with no child is ignored.
     */
    private void retrieveItem(int index) {
        View v = payItemList.getChildAt(index);
        if (v != null) {
            WinKindPayItem item = (WinKindPayItem) v.getTag();
            winKindPayItemPools.push(item);
            payItemList.removeView(v);
        }
    }

    public void resetPayInfo() {
        realTotalFee = 0;
        payItemIdList.clear();
        payItemMap.clear();
        // each retrieval removes the first child, so keep taking index 0
        while (payItemList.getChildCount() > 0) {
            retrieveItem(0);
        }
        payItemList.removeAllViews();
        register.refreshRealFee(String.valueOf(FormatUtil.format2(0d)));
    }

    /**
     * Suggested amount for a payment kind: what is still unpaid plus whatever this kind already
     * holds, since entering it again replaces that amount. Example: a final total of 100 with 60
     * paid, 40 of it by this kind, gives 100 - 60 + 40 = 80. It reads finalAmountTxt's tag, so
     * initDataView must have stored a total first, or unboxing the null tag throws.
     */
    public Double getFeeByKindPayId(String kindPayId) {
        Double unPayFee = (Double) finalAmountTxt.getTag() - realTotalFee;
        Double kindPayAmount = payItemMap.get(kindPayId);
        if (kindPayAmount != null && kindPayAmount > 0) {
            unPayFee += kindPayAmount;
        }
        return unPayFee;
    }

    /**
     * Remaining unpaid amount, with nothing added back for any kind already recorded.
     */
    public Double getFeeForAliPay() {
        return (Double) finalAmountTxt.getTag() - realTotalFee;
    }

    /**
     * Returns the amount recorded for this kind when it is above zero; otherwise, as for a kind
     * not yet used, the amount still unpaid.
     */
    public Double getRealFeeByKindPayId(String kindPayId) {
        Double kindPayAmount = payItemMap.get(kindPayId);
        if (kindPayAmount == null || !(kindPayAmount > 0)) {
            kindPayAmount = (Double) finalAmountTxt.getTag() - realTotalFee;
        }
        return kindPayAmount;
    }

    /**
     * Null becomes 0, so tags and Register totals always hold a number.
     */
    private Double transformFee(Double fee) {
        return fee != null ? fee : 0;
    }

    /**
     * Null or zero shows as "--"; any other value goes through FormatUtil.format2.
     */
    private String formatFee(Double fee) {
        return fee == null || NumberUtils.isZero(fee) ? "--" : String.valueOf(FormatUtil.format2(fee));
    }

    /**
     * Closes the bill only when at least one payment line exists; otherwise a tip asks the cashier
     * to pick a payment kind. endPay runs on the calling thread, with zero and nulls for its extra
     * arguments and the platform's user as operator.
     */
    public void finishPay() {
        if (!hadPaid()) {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.select_kindpay_tip));
        } else {
            boolean success = accountService.endPay(totalPayId, 0.0, null, null, platform.getOpUserId());
            if (success) {
                infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.finish_checkout));
                // The finance slip prints only when the ACCOUNT_BILL config is true, with false
                // passed as the default.
                boolean isAccountBill = configService.getConfigBoolean("ACCOUNT_BILL", false);
                if (isAccountBill) {
                    // Printer settings are read once here and captured by the callback below.
                    final SystemPrinter systemPrinter = platform.getSystemPrinter();
                    final String printerIp = systemPrinter.getPrinterIp();
                    final int port = systemPrinter.getPort();
                    final int charNum = systemPrinter.getCharWidth();
                    // The print job runs through RepeatUtils.doOnce under the key printFinance.
                    // The print service builds the content for this bill, which is sent to the USB
                    // printer or to the network printer's address and port, depending on the
                    // platform setting.
                    RepeatUtils.doOnce("printFinance", System.currentTimeMillis(), new IRepeatCallback() {
                        @Override
                        public void execute() {
                            byte[] content = printService.printFinance(totalPayId, charNum, systemPrinter.getType(), printerIp, port, platform.getOpUserId());
                            if (platform.isUseUsbPrinter()) {
                                PrintUtils.printUsb(context, content, 2, totalPayId, MainActivity.ACTION_BACK_USB_PRINT);
                            } else {
                                PrintUtils.print(printerIp, port, content, application);
                            }
                        }
                    }, exceptionHandler);

                }
            }
        }
    }

    public void setTotalPayId(String totalPayId) {
        this.totalPayId = totalPayId;
    }

    @Override
    public void setVisibility(int visibility) {
        winPayMainView.setVisibility(visibility);
    }

    /**
     * Only the parts present in cardDetail are written; a missing customer, card kind or card
     * leaves those labels with their previous text, so call resetCardInfo first for a clean slate.
     * The ratio shows as the discount label followed by the ratio and a percent sign.
     */
    public void refreshCardInfo(CardDetail cardDetail) {
        Card card = cardDetail.getCard();
        Customer customer = cardDetail.getCustomer();
        KindCard kindCard = cardDetail.getKindCard();
        if (customer != null) {
            memberNameTxt.setText(customer.getName());
        }
        if (kindCard != null) {
            ratioTxt.setText(context.getString(R.string.discount_rate) + kindCard.getRatio() + "%");
        }
        if (card != null) {
            vipCardNumTxt.setText("No." + card.getCode());
            balanceTxt.setText(String.valueOf(card.getBalance()));
            pointTxt.setText(String.valueOf(card.getDegree()));
        }
    }

    /**
     * Final total from the tag minus the sum of recorded payments; nothing caps the entered fees,
     * so this goes negative when more was entered than owed.
     */
    public Double getUnPayFee() {
        return (Double) finalAmountTxt.getTag() - realTotalFee;
    }

    /**
     * Blanks every card label; initDataView calls it after each fetch.
     */
    public void resetCardInfo() {
        memberNameTxt.setText("");
        ratioTxt.setText("");
        vipCardNumTxt.setText("");
        balanceTxt.setText("");
        pointTxt.setText("");
    }
}
