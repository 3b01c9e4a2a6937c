package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.work.bo.Order;

import java.util.List;

/**
 * 顾客的待审核点菜(加菜), 保存在收银服务器上.
 */
public interface IWaitingOrderService {
    /**
     * 获取待审核订单
     * @param waitingOrderId 待审核订单id
     */
    public WaitingOrder getWaitingOrderById(String waitingOrderId);

    /**
     * 待审核订单的菜品
     * @param waitingOrderId 待审核订单id
     */
    public List<WaitingInstance> getWaitingInstanceByOrderId(String waitingOrderId);

    /**
     * 驳回一个菜品
     * @param customerRegisterId 顾客id
     * @param waitingInstance 菜品
     */
    public void rejectAddInstance(String customerRegisterId, WaitingInstance waitingInstance);

    /**
     * 同意加菜, 菜品加入订单
     * @param order 订单
     * @param waitingOrderId 待审核订单id
     * @param opUserId 操作人
     */
    public void agreeAddInstances(Order order, String waitingOrderId, String opUserId);

    /**
     * 修改菜品的数量, 重量, 做法, 规格, 口味
     */
    public void updateInstanceWithDetail(String waitingInstanceId, double num, double accountNum, String makeId,
                                         String makeName, String specDetailId, String taste, boolean isGive,
                                         String opUserId);
}
