/*
 * Implements the account service, mostly by posting each request with a numeric call code through
 * IRemoteCall and parsing the JSON reply with the shared ObjectMapper. Requests that change
 * discounts go through calculate, which stores the recalculated TotalPay returned by the server in
 * the local database. Permission checks never reach the server. They read the user's lowest
 * allowed ratio from the local IUserPermissionDAO and compare it with the request. Card and
 * password variants first resolve a User through ISystemService, then reuse the user-id check.
 * Reply parse failures are turned into exceptions by RemoteExceptionHandler.
 */
package com.elnolin.embed.service.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.internal.vo.ServiceBill;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.dao.IUserPermissionDAO;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.orderpo.R;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.vo.CheckPermissionResult;
import com.elnolin.embed.vo.LoginResult;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 结账客户端: 账单和折扣在收银服务器上计算, 用户的折扣权限来自同步到本地的数据.
 * 调用方的参数顺序与接口的参数名不同, 见各方法.
 */
public class AccountServiceClient implements IAccountService {
    /**
     * Source of localized messages, and the context passed to RemoteExceptionHandler.
     */
    private OrderPoApplication application;
    /**
     * Taken from the application in the constructor; local save and delete calls use it.
     */
    private Platform platform;
    private IRemoteCall remoteCall;
    private IBaseService baseService;
    private ISystemService systemService;
    private IUserPermissionDAO userPermissionDAO;
    private IOrderPoService orderPoService;
    /**
     * Shared JSON mapper that converts server reply text into the requested type.
     */
    private ObjectMapper objectMapper;

    /**
     * The application must be non-null, because its platform is read here.
     */
    public AccountServiceClient(OrderPoApplication application, IRemoteCall remoteCall, IBaseService baseService,
                                IConfigService configService, ISystemService systemService,
                                IUserPermissionDAO userPermissionDAO, ICacheService cacheService,
                                IOrderPoService orderPoService, ObjectMapper objectMapper) {
        this.application = application;
        this.platform = application.getPlatform();
        this.remoteCall = remoteCall;
        this.baseService = baseService;
        this.systemService = systemService;
        this.userPermissionDAO = userPermissionDAO;
        this.orderPoService = orderPoService;
        this.objectMapper = objectMapper;
    }

    /**
     * The reply text is discarded without parsing, so only failures raised inside remoteCall reach
     * the caller.
     */
    @Override
    public void processServiceBill(ServiceBill serviceBill) {
        remoteCall.callParamsByPost("1409", new Param("serviceBill", serviceBill));
    }

    /**
     * Resolves the order from the bill, then queries local Instance rows by the ORDERID column. An
     * unknown bill gives an empty mutable list, not null.
     */
    @Override
    public List<Instance> getAccountInstances(String totalPayId) {
        Order order = orderPoService.getOrderByTotalPayId(totalPayId);
        if (order == null) {
            return new ArrayList<>();
        }
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ORDERID", order.getId());
        return baseService.query(Instance.class, qb);
    }

    /**
     * The server computes the bill view; this method only deserializes it.
     */
    @Override
    public ServiceBillVO getServiceBillVO(String totalPayId) {
        return call("1401", ServiceBillVO.class, new Param("totalPayId", totalPayId));
    }

    /**
     * Looks up the order locally, then asks the server for its bill. It returns null when the
     * order is not stored on this device.
     */
    @Override
    public ServiceBillVO getOrderBillByOrderId(String orderId) {
        Order order = baseService.get(Order.class, orderId);
        return order == null ? null : getServiceBillVO(order.getTotalpayId());
    }

    /**
     * 调用方的参数: (卡号, 折扣方案id)
     */
    @Override
    public CheckPermissionResult checkHasDiscountPlanPermissionByCard(String cardNo, String discountPlanId) {
        // Card login, then the same ratio check used for user ids.
        return checkPlanPermission(systemService.loginByCard(cardNo));
    }

    /**
     * 调用方的参数: (用户id, 折扣方案id). 不能打折的用户(折扣下限为100)不能使用折扣方案.
     */
    @Override
    public CheckPermissionResult checkHasDiscountPlanPermission(String userId, String discountPlanId) {
        // Example: a user whose lowest ratio is 100 gets 100 < 100 = false, a failed result and
        // the no-power message. A user with 90 succeeds.
        return permissionResult(userId, getUserRatio(userId) < 100);
    }

    /**
     * 调用方的参数: (用户名, 密码, 折扣方案id), 成功时结果带授权用户的id
     */
    @Override
    public CheckPermissionResult checkHasDiscountPlanPermission(String username, String password, String discountPlanId) {
        return checkPlanPermission(systemService.login(username, password));
    }

    /**
     * A login without a user gives a failure that has no user id. Otherwise the user-id check
     * fills in the authorizing user's id.
     */
    private CheckPermissionResult checkPlanPermission(LoginResult loginResult) {
        User user = loginResult.getUser();
        if (user == null) {
            return failure(application.getString(R.string.share_login_failed));
        }
        return checkHasDiscountPlanPermission(user.getId(), null);
    }

    /**
     * 刷卡的用户能否给此折扣率
     */
    @Override
    public CheckPermissionResult checkHasRatioPermissionByCard(String cardNo, Boolean isSub, Double ratio) {
        // A card that maps to no user gets the invalid-card message rather than the login-failed
        // message.
        User user = systemService.loginByCard(cardNo).getUser();
        if (user == null) {
            return failure(application.getString(R.string.share_invalid_card));
        }
        return checkHasRatioPermission(user.getId(), null, isSub, ratio);
    }

    @Override
    public CheckPermissionResult checkHasRatioPermission(String userId, String instanceIds, Boolean isSub, Double ratio) {
        // Example: with a lowest ratio of 80, a request of 85 passes (85 >= 80) and 75 fails. A
        // null ratio fails without reading the user's ratio.
        return permissionResult(userId, ratio != null && ratio >= getUserRatio(userId));
    }

    /**
     * 用户能给的最低折扣率(0-100), 没有设置时为100(不能打折)
     */
    @Override
    public Double getUserRatio(String userId) {
        // Read from the locally synchronized permission data, not from the server.
        return userPermissionDAO.getUserRatio(userId);
    }

    /**
     * 强制打折(不可打折的菜也打折)的下限, 与用户的折扣下限相同
     */
    @Override
    public Double getUserForceRatio(String userId) {
        // Reuses the normal lower bound, so a forced discount is allowed down to the same ratio as
        // an ordinary one.
        return getUserRatio(userId);
    }

    /**
     * 调用方的参数: (账单id, 折扣方案id, 是否强制, 折扣原因, 操作人)
     */
    @Override
    public void calculateByDiscountPlan(String totalPayId, String discountPlanId, boolean isForce, String reason,
                                        String operatorId) {
        // The boolean is sent as Base.TRUE or Base.FALSE through flag, not as true or false.
        calculate("1404", new Param("totalPayId", totalPayId), new Param("discountPlanId", discountPlanId),
                flag("isForce", isForce), new Param("reason", reason), new Param("operatorId", operatorId));
    }

    /**
     * 调用方的参数: (账单id, 菜品ids(null为全部), 折扣率, 是否强制, 折扣原因, 操作人)
     */
    @Override
    public void calculateInstances(String totalPayId, String[] instanceIds, double ratio, boolean isForce, String reason,
                                   String operatorId) {
        // The whole id array goes as a single parameter.
        calculate("1403", new Param("totalPayId", totalPayId), new Param("instanceIds", instanceIds),
                new Param("ratio", ratio), flag("isForce", isForce), new Param("reason", reason),
                new Param("operatorId", operatorId));
    }

    /**
     * 调用方的参数: (账单id, 折扣率, 是否强制, 折扣原因, 操作人); 100且强制时清除所有折扣
     */
    @Override
    public void calculateAll(String totalPayId, double ratio, boolean isForce, String reason, String operatorId) {
        // Same pattern as the other discount calls: the server recalculates and the returned bill
        // is saved locally.
        calculate("1402", new Param("totalPayId", totalPayId), new Param("ratio", ratio), flag("isForce", isForce),
                new Param("reason", reason), new Param("operatorId", operatorId));
    }

    @Override
    public void clearRatio(String totalPayId) {
        // Only the bill id is sent; the server clears the ratios and returns the updated bill.
        calculate("1406", new Param("totalPayId", totalPayId));
    }

    /**
     * 调用方的参数: (账单id, 会员卡, 会员卡所属实体id, 操作人)
     */
    @Override
    public void calculateByCard(String totalPayId, CardDetail card, String cardEntityId, String operatorId) {
        // The card discount travels as a serialized CardDetail together with the card's entity id.
        calculate("1405", new Param("totalPayId", totalPayId), new Param("cardDetail", card),
                new Param("cardEntityId", cardEntityId), new Param("operatorId", operatorId));
    }

    @Override
    public void calculateByCardWithoutCoverOriginal(String totalPayId, CardDetail card, String cardEntityId,
                                                    String operatorId) {
        // Same parameters as calculateByCard; only the call code differs, which selects different
        // server behaviour.
        calculate("1407", new Param("totalPayId", totalPayId), new Param("cardDetail", card),
                new Param("cardEntityId", cardEntityId), new Param("operatorId", operatorId));
    }

    @Override
    public void invoicing(String totalPayId, String shopId, String title, String taxNo) {
        // Invoice with title and tax number. The reply is discarded.
        remoteCall.callParamsByPost("1410", new Param("totalPayId", totalPayId), new Param("shopId", shopId),
                new Param("title", title), new Param("taxNo", taxNo));
    }

    @Override
    public void invoicing(String totalPayId, String shopId, double amount) {
        // Invoice by amount. The reply is discarded.
        remoteCall.callParamsByPost("1411", new Param("totalPayId", totalPayId), new Param("shopId", shopId),
                new Param("amount", amount));
    }

    @Override
    public void calculateByMemberPrice(String totalPayId, String memberId, String projectId) {
        // Member-price recalculation; the returned bill is saved locally, as in the other discount
        // calls.
        calculate("1408", new Param("totalPayId", totalPayId), new Param("memberId", memberId),
                new Param("projectId", projectId));
    }

    /**
     * 结账: 请收银服务器结清账单, 返回是否成功
     */
    @Override
    public boolean endPay(String totalPayId, Double income, String shopId, String image, String operatorId) {
        // A null income is sent as 0.
        Boolean success = call("1412", Boolean.class, new Param("totalPayId", totalPayId),
                new Param("income", income == null ? 0 : income), new Param("operatorId", operatorId));
        // A null or false reply both give false.
        return Boolean.TRUE.equals(success);
    }

    @Override
    public double getPayedFee(String totalPayId) {
        // A null reply is reported as 0 already paid.
        Double fee = call("1413", Double.class, new Param("totalPayId", totalPayId));
        return fee == null ? 0 : fee;
    }

    @Override
    public void cancelPay(String totalPayId, String payId, String shopId, String operatorId) {
        // Only the bill id, payment id and operator are posted; the reply is not parsed.
        remoteCall.callParamsByPost("1414", new Param("totalPayId", totalPayId), new Param("payId", payId),
                new Param("operatorId", operatorId));
    }

    @Override
    public boolean clearPayById(String payId, String shopId) {
        // Only a TRUE reply counts as success.
        return Boolean.TRUE.equals(call("1415", Boolean.class, new Param("payId", payId)));
    }

    @Override
    public void clearPay(String totalPayId, String shopId) {
        // The reply is discarded.
        remoteCall.callParamsByPost("1416", new Param("totalPayId", totalPayId));
    }

    /**
     * 调用方的参数: (付款方式id, 实收, 找零, 账单id, 付款明细, 操作人, 操作人)
     */
    @Override
    public Pay saveOrUpdatePay(String kindPayId, double fee, double charge, String totalPayId,
                               List<PayDetailVO> payDetailVos, String operatorId, String image) {
        // Example of mapping: fee and charge are sent as the received amount and the change given.
        return call("1417", Pay.class, new Param("kindPayId", kindPayId), new Param("fee", fee),
                new Param("charge", charge), new Param("totalPayId", totalPayId), new Param("payDetailVOs", payDetailVos),
                new Param("operatorId", operatorId));
    }

    @Override
    public Pay saveOrUpdateVipCardPay(String payId, String totalPayId, String cardId, double receivable, double received,
                                      String shopId, List<PayDetailVO> payDetailVos, String operatorId, String image) {
        // Here the amount actually received goes out under the name fee, and the amount due goes
        // out under receivable.
        return call("1418", Pay.class, new Param("payId", payId), new Param("totalPayId", totalPayId),
                new Param("cardId", cardId), new Param("fee", received), new Param("receivable", receivable),
                new Param("payDetailVOs", payDetailVos), new Param("operatorId", operatorId));
    }

    /**
     * 调用方的参数: (账单id, 付款方式id)
     */
    @Override
    public Pay getPay(String totalPayId, String kindPayId) {
        // Returns whatever payment the server finds for this bill and payment kind.
        return call("1419", Pay.class, new Param("totalPayId", totalPayId), new Param("kindPayId", kindPayId));
    }

    @Override
    public void deletePayById(String payId) {
        // Deletes only the local copy of the payment. A missing payment is a silent no-op.
        Pay pay = baseService.get(Pay.class, payId);
        if (pay != null) {
            pay.delete(platform);
        }
    }

    @Override
    public List<PayDetail> getPayDetailsByPayId(String payId) {
        // The server returns a JSON array, which is turned into a list.
        return ArrayUtils.arrayToList(call("1420", PayDetail[].class, new Param("payId", payId)));
    }

    /**
     * 调用方的参数: (付款id, 付款明细类型id)
     */
    @Override
    public PayDetail getPayDetail(String payId, String kindPayDetailId) {
        // Returns the single detail of the given kind under the payment.
        return call("1421", PayDetail.class, new Param("payId", payId), new Param("kindPayDetailId", kindPayDetailId));
    }

    @Override
    public List<Pay> getPays(String totalPayId) {
        // The reply is parsed as Pay[] and then turned into a list.
        return ArrayUtils.arrayToList(call("1422", Pay[].class, new Param("totalPayId", totalPayId)));
    }

    /**
     * 服务器重新计算账单, 返回的账单保存到本地
     */
    private void calculate(String code, Param... params) {
        // A null reply leaves local data unchanged. Otherwise saveProtocol writes the recalculated
        // bill through the platform.
        TotalPay totalPay = call(code, TotalPay.class, params);
        if (totalPay != null) {
            totalPay.saveProtocol(platform);
        }
    }

    /**
     * Only deserialization is inside the try. Exceptions from callParamsByPost itself pass through
     * unconverted, while any Throwable from parsing is converted by RemoteExceptionHandler and
     * rethrown.
     */
    private <T> T call(String code, Class<T> type, Param... params) {
        String str = remoteCall.callParamsByPost(code, params);
        try {
            return objectMapper.readValue(str, type);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    /**
     * Maps Java booleans to the Base.TRUE or Base.FALSE codes the server expects.
     */
    private static Param flag(String name, boolean value) {
        return new Param(name, value ? Base.TRUE : Base.FALSE);
    }

    /**
     * The user id is set even on failure. The message is added only when success is false.
     */
    private CheckPermissionResult permissionResult(String userId, boolean success) {
        CheckPermissionResult result = new CheckPermissionResult();
        result.setSuccess(success);
        result.setUserId(userId);
        if (!success) {
            result.setMessage(application.getString(R.string.orderpo_havenoration_power));
        }
        return result;
    }

    /**
     * Unlike permissionResult, this leaves the user id unset.
     */
    private CheckPermissionResult failure(String message) {
        CheckPermissionResult result = new CheckPermissionResult();
        result.setSuccess(false);
        result.setMessage(message);
        return result;
    }
}
