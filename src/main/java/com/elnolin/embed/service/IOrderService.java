package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;

import java.util.Date;
import java.util.List;

public interface IOrderService {

    /**
     * 生成订单
     *
     * @param order      订单对象
     * @param shopId     店铺Id
     * @param businessId 业务标志
     * @return
     */
    public Order createOrder(Order order, String shopId, Short businessId);

    /**
     * 获取某个时刻的有效市场
     * @return
     */
    public List<MenuTime> getValidMenuTime(Date date);

    /**
     * 获取特定时刻的中间时刻
     * @return
     */
    public MenuTime getParticiuleMenuTime(Date date);

    /**
     * 获取已确认的订单
     *
     * @return
     */
    public List<Order> getNormalPaidOrders();

    /**
     * 获取未结的订单
     *
     * @return
     */
    public int getPaidOrdersCount();

    /**
     * 编辑订单
     *
     * @param id           订单id
     * @param shopId       店铺id
     * @param peopleCount  用餐人数
     * @param seatId       座位id
     * @param seatRemark   座位备注
     * @param remark       备注
     * @param consumeType  就餐类型
     * @param businessType 订单类型
     * @param entityId     品牌id
     * @return
     */
    public Order editOrder(String id, String shopId, Integer peopleCount, String seatId,
                           String seatRemark, String remark, Short consumeType, Short businessType, String entityId);

    /**
     * 获取订单对应的菜品汇总信息
     *
     * @param orderId 订单id
     * @return
     */
    public List<KindMenuVO> queryMenuTotal(String orderId);

    /**
     * 获取所有的订单，包括就餐和外卖
     */
    List<Order> getNormalOrders();

    /**
     * 获取就餐的订单，零售订单除外
     */
    List<Order> getNormalRetailOrders();

    /**
     * 确认外卖订单
     *
     * @param orderId    订单Id
     * @param operatorId 操作员Id
     * @param keyWord    关键字
     * @return
     */
    public Order confirmOrder(String orderId, String operatorId, String keyWord);

    /**
     * 修改外卖信息
     *
     * @param order      订单
     * @param operatorId 操作员Id
     * @return
     */
    public Order createTakeoutOrder(Order order, String operatorId);

    /**
     * 订餐审核
     *
     * @param waitingOrder
     * @param seatId
     * @param operatorId
     * @param shopId
     * @return
     */
    public Order createOrderFromWaitingOrder(WaitingOrder waitingOrder, String seatId, String operatorId, String shopId);

    /**
     * 更新外卖订单
     *
     * @param waitingOrder
     * @param operatorId
     * @param shopId
     * @return
     */
    public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder, String operatorId, String shopId);

    /**
     * 获取外卖订单列表
     *
     * @param shopId
     * @param searchKey
     * @param status
     * @return
     */
    public List<Order> getTakeoutOrders(String shopId, String searchKey, Short status, int pageIndex, int pageSize);

    /**
     * 获取外卖订单数量
     *
     * @param shopId
     * @param searchKey
     * @param status
     * @return
     */
    public Integer getTakeoutOrdersCount(String shopId, String searchKey, Short status);

    /**
     * 取消订单
     *
     * @param orderId    订单Id
     * @param operatorId 操作员Id
     * @param keyWord    关键字
     */
    public void cancelOrder(String orderId, String operatorId, String keyWord);

    /**
     * 催单
     *
     * @param orderId    订单Id
     * @param operatorId 操作员Id
     * @return
     */
    public Order urgeOrder(String orderId, String operatorId);

    /**
     * 合并订单
     *
     * @param fromOrderId 待合订单
     * @param toOrderId   主订单
     * @param wUserId
     */
    public void mergeOrder(String fromOrderId, String toOrderId, String wUserId);

    /**
     * 拆分订单
     *
     * @param srcOrder      需要拆分的原始订单
     * @param wUserId       操作用户ID
     * @param splitType     拆分方式：0，1
     * @param selectedList  被选中的做法对象list
     * @param targetSeat
     * @return              拆分后的目标订单
     */
    public Order splitOrMergeOrder(Order srcOrder, String wUserId, int splitType,
                                   List<Instance> selectedList, String targetSeat);

    /**
     * 多台合并
     */
    public void mergeOrders(String userId, List<String> seatId, String toBillId);

    /**
     * 根据台位Id获取台位状态
     *
     * @param seatId
     * @return
     */
    public SeatStatus getSeatStatus(String seatId);

    /**
     * 取消预定后，清楚台位上的预定信息
     * @param seatId 台位id
     */
    public SeatStatus clearSeat(String seatId);

    /**
     * 清理不用的数据，汇总当前状态
     */
    public void refreshSeatStatus();

    /**
     * 根据台位ID获取台位上的账单列表
     *
     * @param seatId 台位Id
     * @return
     */
    public List<Order> getOrdersBySeat(String seatId);

    /**
     * 获取零售订单数量
     * @return
     */
    public Integer getNormalRetailOrdersCount();

    /**
     * 获取已结零售单
     * @return
     */
    public List<Order> getNormalPaidRetails();

    /**
     * 自动更新外卖订单状态
     * @param minutes
     * @return
     */
    public List<Order> getAutoConfirmTakeoutOrders(int minutes);
}
