/*
 * Handles customer orders waiting for approval by posting calls to the cash-register server
 * through IRemoteCall and turning the JSON replies into WaitingOrder and WaitingInstance objects
 * with Jackson. Reads parse the reply and route any parse failure through RemoteExceptionHandler,
 * so callers see a BizException; writes ignore the reply. After items are approved it has
 * IOrderPoService reload the order's instances and bill, so local data follows the change made on
 * the server.
 */
package com.elnolin.embed.service.client;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IWaitingOrderService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.util.ArrayUtils;

import java.util.List;

/**
 * 顾客待审核点菜的客户端, 调用收银服务器.
 */
public class WaitingOrderServiceClient implements IWaitingOrderService {
    private Application application;
    private IRemoteCall remoteCall;
    private IOrderPoService orderPoService;
    private ObjectMapper objectMapper;

    public WaitingOrderServiceClient(Application application, IRemoteCall remoteCall, IOrderPoService orderPoService,
                                     ObjectMapper objectMapper) {
        this.application = application;
        this.remoteCall = remoteCall;
        this.orderPoService = orderPoService;
        this.objectMapper = objectMapper;
    }

    @Override
    public WaitingOrder getWaitingOrderById(String waitingOrderId) {
        // The call sits outside the try because RemoteCall already turns its own failures into
        // BizException; only the Jackson parse below needs converting.
        String str = this.remoteCall.callParamsByPost("1902", new Param("waitingOrderId", waitingOrderId));
        try {
            return objectMapper.readValue(str, WaitingOrder.class);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public List<WaitingInstance> getWaitingInstanceByOrderId(String waitingOrderId) {
        String str = this.remoteCall.callParamsByPost("1903", new Param("waitingOrderId", waitingOrderId));
        try {
            // Parsed as an array type, which needs no generic type reference, then turned into a
            // List by ArrayUtils.
            WaitingInstance[] waitingInstances = objectMapper.readValue(str, WaitingInstance[].class);
            return ArrayUtils.arrayToList(waitingInstances);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e, this.application);
        }
    }

    @Override
    public void rejectAddInstance(String customerRegisterId, WaitingInstance waitingInstance) {
        // Only the instance's id is sent; a null waitingInstance throws NullPointerException
        // before any request.
        this.remoteCall.callParamsByPost("1904", new Param("customerRegisterId", customerRegisterId),
                new Param("waitingInstanceId", waitingInstance.getId()));
    }

    /**
     * 菜品加入收银服务器上的订单, 再取回订单的菜品和账单
     */
    @Override
    public void agreeAddInstances(Order order, String waitingOrderId, String opUserId) {
        // The server adds the waiting items first; the two reloads below run only if this call
        // returns without exception, so a refused call leaves local data as it was.
        this.remoteCall.callParamsByPost("1905", new Param("orderId", order.getId()),
                new Param("waitingOrderId", waitingOrderId), new Param("operatorId", opUserId));
        // Both reloads must follow the server call so they fetch the order's instances and bill
        // after the change.
        orderPoService.reloadInstances(order.getId());
        orderPoService.reloadTotalPay(order.getTotalpayId());
    }

    @Override
    public void updateInstanceWithDetail(String waitingInstanceId, double num, double accountNum, String makeId,
                                         String makeName, String specDetailId, String taste, boolean isGive,
                                         String opUserId) {
        // isGive is sent as Base.TRUE or Base.FALSE rather than as true or false, and the doubles
        // go as Java text, e.g. 1.5 becomes num=1.5; null makeId, specDetailId or taste are left
        // out of the form.
        this.remoteCall.callParamsByPost("1906", new Param("waitingInstanceId", waitingInstanceId),
                new Param("num", num), new Param("accountNum", accountNum), new Param("makeId", makeId),
                new Param("makeName", makeName), new Param("specDetailId", specDetailId), new Param("taste", taste),
                new Param("isGive", isGive ? Base.TRUE : Base.FALSE), new Param("operatorId", opUserId));
    }
}
