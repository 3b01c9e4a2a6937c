package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.embed.vo.ReserveCountResult;

import java.util.List;

public interface IReserveOrderService {

    /**
     * 根据查询条件记录数
     *
     * @param status 如果status=null,则查询全部状态的记录
     * @param shopId
     * @param startDate
     * @param endDate
     * @return
     */
    public Integer getWaitingOrdersCount(Short status, String shopId, String status1, String startDate,
                                         String endDate);

    /**
     * 根据条件取得订餐信息
     *
     * @param status
     * @param shopId
     * @param startDate
     * @param endDate
     * @param orderby
     * @param orderType
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public List<WaitingOrder> getWaitingOrders(Short status, String shopId, String startDate, String endDate, String orderby,
                                               Short orderType, int pageIndex, int pageSize);

    /**
     * 审批预定单
     *
     * @param userId 用户ID
     * @param seatId 如果是拒绝操作seatId可以为空
     * @param reserveId 预定ID
     * @return
     */
    public Reserve approveReserve(String reserveId, String userId, String seatId, String remark);

    /**
     * 订餐审核通过后，pos机下单
     *
     * @param waitingOrder 预定单
     * @param seatId      台位ID
     * @param userId     用户ID
     */
    public void agreeCreateReserve(WaitingOrder waitingOrder, String seatId, String userId);


    /**
     * 根据日期统计预定单，统计所有
     *
     * @return
     */
    public List<ReserveCountResult> getReservesCountPerDate();

    /**
     * 拒绝订餐
     *
     * @param waitingOrderId
     * @param userId
     */
    public void refuseWaitingOrder(String waitingOrderId, String userId);

    /**
     * 获取预定明细
     *
     * @param reserveId
     * @return
     */
    public List<ReserveInstance> getReserveInstances(String reserveId);

    /**
     * 取消预定
     *
     * @param reserveId
     * @param operatorId
     */
    public void cancelReserve(String reserveId, String operatorId);

}
