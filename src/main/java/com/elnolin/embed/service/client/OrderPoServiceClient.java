/*
 * Implements the order service against a remote cash register. Most methods post a numeric method
 * code with named parameters through IRemoteCall, map the JSON reply with Jackson, and, for
 * instances and total pays, store the result locally through saveProtocol on the shared Platform.
 * A few lookups read the local store through IBaseService instead, and get2DCodeImg fetches an
 * image over HTTP itself. Errors from reply mapping or local saving are turned by
 * RemoteExceptionHandler into the exception thrown to callers. A rejected card payment becomes a
 * UI message posted to the platform's handler, and the method returns null instead of throwing.
 */
package com.elnolin.embed.service.client;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.card.bo.RemoteResult;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.vo.TbttServiceBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.orderpo.R;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ValidateUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 超级POS客户端实现类
 *
 */
public class OrderPoServiceClient implements IOrderPoService {
    private ObjectMapper objectMapper;
    private IInstanceService instanceService;
    /**
     * Read only by showMessage; either of its display or progress box may be absent.
     */
    private MessageDisplayHolder messageDisplayHolder;
    private Platform platform;
    private Application application;
    private IBaseService baseService;
    private IRemoteCall remoteCall;

    /**
     * Direct GET template on port 7070 with server IP, method code, operator id and key; only
     * get2DCodeImg formats it, since the other calls go through remoteCall.
     */
    private static final String URL = "http://%s:7070/elnolin/.cash_register?m=%s&uId=%s&key=%s";

    public OrderPoServiceClient(Application application, Platform platform, IRemoteCall remoteCall, IBaseService baseService,
                                IInstanceService instanceService, ObjectMapper objectMapper, MessageDisplayHolder messageDisplayHolder) {
        this.application = application;
        this.platform = platform;
        this.remoteCall = remoteCall;
        this.instanceService = instanceService;
        this.baseService = baseService;
        this.objectMapper = objectMapper;
        this.messageDisplayHolder = messageDisplayHolder;
    }

    @Override
    public List<Instance> getInstancesByOrderId(String orderId) {
        String str = this.remoteCall.callParamsByPost("1303", new Param("orderId", orderId));
        try {
            Instance[] instances = objectMapper.readValue(str, Instance[].class);
            // Every fetched instance is saved locally before the list is returned, so reading
            // instances also refreshes the local copies.
            for (int i = 0; i < instances.length; i++) {
                Instance ins = instances[i];
                ins.saveProtocol(this.platform);
            }
            return ArrayUtils.arrayToList(instances);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public TotalPay getTotalPayById(String totalPayId) {
        String str = this.remoteCall.callParamsByPost("1302", new Param("totalPayId", totalPayId));
        try {
            TotalPay totalPay = objectMapper.readValue(str, TotalPay.class);
            // A JSON null reply comes back as null and nothing is saved.
            if (totalPay != null) {
                totalPay.saveProtocol(this.platform);
            }
            return totalPay;
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public List<SeatStatus> getSeatStatus() {
        String str = this.remoteCall.callParamsByPost("1307");
        try {
            SeatStatus[] seatStatusList = objectMapper.readValue(str, SeatStatus[].class);
            return ArrayUtils.arrayToList(seatStatusList);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    /**
     * 用总金额id同步并持久化总金额
     *
     * @param id 总金额id
     * @return true 成功 false 失败
     */
    @Override
    public boolean reloadTotalPay(String id) {
        String str = this.remoteCall.callParamsByPost("1308", new Param("totalPayId", id));
        try {
            TotalPay totalPay = objectMapper.readValue(str, TotalPay.class);
            // Unlike getTotalPayById, a null reply counts as failure; this BizValidateException is
            // caught below and passed through RemoteExceptionHandler like any other error.
            if (totalPay == null) {
                throw new BizValidateException(application.getString(R.string.orderpo_upbill_failure));
            }
            totalPay.saveProtocol(this.platform);
            return true;
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    /**
     * 通过订单id同步并持久化订单明细
     *
     * @param orderId
     * @return true 成功 false 失败
     */
    @Override
    public boolean reloadInstances(String orderId) {
        String str = this.remoteCall.callParamsByPost("1303", new Param("orderId", orderId));
        try {
            Instance[] instances = objectMapper.readValue(str, Instance[].class);
            if (instances == null) {
                throw new BizValidateException(application.getString(R.string.orderpo_upbill_failure));
            }
            // 删除所有已经生效的instance
            List<Instance> oldInstances = instanceService.getConfirmInstances(orderId, Base.TRUE);
            // The delete runs before the save so that confirmed rows the server no longer returns
            // do not linger; instances not returned by getConfirmInstances(orderId, Base.TRUE) are
            // left as they are.
            if (!oldInstances.isEmpty()) {
                for (Instance oldInstance : oldInstances) {
                    oldInstance.delete(this.platform);
                }
            }
            for (Instance childInstance : instances) {
                childInstance.saveProtocol(this.platform);
            }
            return true;
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public Order getOrderByTotalPayId(String totalPayId) {
        // Reads only the local store, with no remote call, and returns the first match or null
        // when nothing matches.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("TOTALPAYID", totalPayId);
        List<Order> orders = baseService.query(Order.class, qb);
        return !orders.isEmpty() ? orders.get(0) : null;
    }

    public String getOrderIdByInstanceId(String instanceId) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ID", instanceId);
        List<Instance> instances = baseService.query(Instance.class, qb);
        // Also guards against a null result list; the order id comes from the first matching row.
        return instances != null && !instances.isEmpty() ? instances.get(0).getOrderId() : null;
    }

    @Override
    public Order getOrderById(String orderId) {
        String str = this.remoteCall.callParamsByPost("1301", new Param("orderId", orderId));
        try {
            // The order is returned as mapped and is not saved locally, unlike instances and total
            // pays.
            return objectMapper.readValue(str, Order.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public TbttServiceBill getTBServiceBill(String totalPayId) {
        String str = this.remoteCall.callParamsByPost("2201", new Param("totalPayId", totalPayId));
        try {
            return objectMapper.readValue(str, TbttServiceBill.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public Bitmap get2DCodeImg(String urlPath) {
        new Param("urlPath", urlPath);
        // Both checks run before any request and throw BizValidateException directly, outside the
        // exception handler, so callers get the validation message as is.
        if (StringUtils.isBlank(this.platform.getServerIp())) {
            throw new BizValidateException(application.getString(R.string.orderpo_cashIP_blank));
        }
        if (!ValidateUtil.isValidIP(this.platform.getServerIp())) {
            throw new BizValidateException(application.getString(R.string.orderpo_cashIP_wrong));
        }
        String url = String.format(URL, this.platform.getServerIp(), "2202", this.platform.getOpUserId(), this.platform.getKey());
        // urlPath is wrapped in double quotes so the server receives a JSON string literal, then
        // URI-encoded; for example a/b becomes %22a%2Fb%22.
        return MobileUtils.getBitmap(url + "&urlPath=" + Uri.encode("\"" + urlPath + "\""));
    }

    @Override
    public Order createOrderFromReserve(Order reserveOrder, String operatorId, Short bookType) {

        // The whole reserve order object is sent as one parameter, together with the operator and
        // booking type.
        String str = this.remoteCall.callParamsByPost("1311", new Param("order", reserveOrder), new Param("operatorId", operatorId), new Param("bookType", bookType));
        try {
            return objectMapper.readValue(str, Order.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public List<Order> getOrdersByIds(String[] orderIds) {
        String str = this.remoteCall.callParamsByPost("1312", new Param("orderIds", orderIds));
        try {
            Order[] orders = objectMapper.readValue(str, Order[].class);
            return ArrayUtils.arrayToList(orders);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public void deleteInstance(Instance instance) {
        // A null instance is ignored; otherwise only the local copy is deleted, with no remote
        // call.
        if (instance != null) {
            instance.delete(platform);
        }
    }

    @Override
    public Pay payByCard(String kindPayId, String cardEntityId, String entityId, String cardId, String cardPwd, String validatePassword, double payFee, double charge, String totalPayId, List<PayDetailVO> payDetailVOs, String operator, String opUserId, String operatorName) {

        // Every argument is forwarded as a named parameter under method code 5001; the reply is a
        // RemoteResult envelope rather than the Pay itself.
        String str = this.remoteCall.callParamsByPost("5001", new Param("kindPayId", kindPayId), new Param("cardEntityId", cardEntityId),
                new Param("entityId", entityId), new Param("cardId", cardId), new Param("cardPwd", cardPwd)
                , new Param("validatePassword", validatePassword), new Param("payFee", payFee), new Param("charge", charge)
                , new Param("totalPayId", totalPayId), new Param("payDetailVOs", payDetailVOs), new Param("operator", operator)
                , new Param("opUserId", opUserId), new Param("operatorName", operatorName));
        try {
            RemoteResult result = objectMapper.readValue(str, RemoteResult.class);
            if (result != null) {
                // Code 1 means success, and the envelope's data field holds the Pay as JSON, which
                // is parsed a second time. Any other code shows the server's message and falls
                // through to return null, as does a null envelope, so callers must treat null as a
                // failed payment.
                if (1 == result.getCode()) {
                    return objectMapper.readValue(result.getData(), Pay.class);
                } else {
                    String errorMsg = result.getMessage();
                    //给出提示
                    showMessage(errorMsg);
                }
            }
            return null;
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    private void showMessage(final String msg) {
        // The work is posted to the platform's system handler so the display calls run on that
        // handler's thread even when payByCard runs elsewhere. The message is shown first and then
        // the progress box is hidden, so a pending progress indicator does not stay on screen
        // after the failure.
        this.platform.getSystemHandler().post(new Runnable() {
            @Override
            public void run() {
                if (messageDisplayHolder.getMessageDisplay() != null) {
                    messageDisplayHolder.getMessageDisplay().showMessage("提示", msg, (short) 1);
                }
                if (messageDisplayHolder.getProgressBox() != null) {
                    messageDisplayHolder.getProgressBox().hide();
                }
            }
        });
    }
}
