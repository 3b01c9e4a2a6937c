package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;

import java.util.List;

public interface IPrintService extends IReloadable {


    /**
     * 打印订单
     *
     * @param orderId  orderid
     * @param opUserId 操作人
     * @param count    份数
     * @param printId  打印机id
     * @param width    纸质
     * @return byte数组
     */
    byte[] printOrder(String orderId, int count, int printId, String opUserId, int width, String shopId);

    /**
     * 打印菜品统计
     *
     * @param opUserId
     * @param count
     * @param printId
     * @param width
     * @param shopId
     * @param kindType
     * @return
     */
    byte[] printKindMenuStat(String orderId, short kindType, Short orderType, int count, int printId, String opUserId, int width,
                             String shopId);

    /**
     * 打印订单（带待确认）
     *
     * @param instances
     * @param order
     * @param printId
     * @param opUserId
     * @return
     */
    public byte[] printOrder(List<Instance> instances, Order order, int printId, String opUserId);

    /**
     * 打印服务单
     *
     * @param instanceId    加单/退单instanceid
     * @param copy          份数
     * @param printerId     打印机id
     * @param opUserId      操作人
     * @param paperWithId   纸质
     * @return
     */
    byte[] printInstanceGetBill(String instanceId, int copy, int printerId, String opUserId, int paperWithId, String shopId);

    /**
     * 打印服务单
     *
     * @param instanceIds   加单/退单instanceids
     * @param copy          份数
     * @param printerId     打印机id
     * @param opUserId      操作人
     * @param paperWithId   纸质
     * @return
     */
    byte[] printInstanceGetBills(String[] instanceIds, int copy, int printerId, String opUserId, int paperWithId, String shopId);

    /**
     * 一份订单打印多份服务单
     *
     * @param instanceIds
     * @param copy
     * @param printerId
     * @param opUserId
     * @param paperWithId
     * @param shopId
     * @return
     */
    byte[] printInstanceGetBillsWithOneInstanceOnePaper(String[] instanceIds, int copy, int printerId, String opUserId, int paperWithId, String shopId);

    /**
     * 打印结账单
     *
     * @param orderId
     * @param copy
     * @param printerId
     * @param opUserId
     * @param paperWithId
     * @param shopId
     * @return
     */
    byte[] printAccount(String orderId, int copy, int printerId, String opUserId, int paperWithId, String shopId);

    /**
     * 打印成功接口，修改订单的已打印标识
     *
     * @param orderId  订单id
     * @param opUserId
     */
    void printAccountSuccess(String orderId, String opUserId, boolean chiefInside);

    /**
     * 打印当前使用交班记录
     *
     * @param shiftId
     * @param copy
     * @param printId
     * @param opUserId
     * @param width
     * @param shopId
     * @return
     */
    byte[] printFinance(String shiftId, int copy, int printId, String opUserId, int width, String shopId);

    /**
     * 打印交班单成功接口，修改已打印标记和交班时间
     *
     * @param shiftId
     * @param opUserId
     */
    void printFinanceSuccess(String shiftId, String opUserId);


    /**
     * 打印发票
     *
     * @param orderId
     * @param copy    张数
     * @param printId 打印机ID
     * @param opUserId
     * @param width   宽度
     * @param shopId
     * @return
     */
    byte[] printInvoice(String orderId, int copy, int printId, String opUserId, int width, String shopId);

    /**
     * @Title:printBillStat
     * @Description:根据日期段打印营业汇总
     * @return byte[]
     */
    public byte[] printBillStat(String dateUp,String dateDown,int dateType,Short businessType,String brandId,String shopId, String keyword,int androidTerminal
            ,int printerId, String opUserId, int copies, String entityId);


    /**
     * @Title:printBillDetail
     * @Description:根据日期段打印营业详情
     * @return byte[]
     */
    public byte[] printBillDetail(String dateUp,String dateDown,int dateType,Short businessType,String brandId,String shopId,
                                  String keyword,int androidTerminal,int printerId,String opUserId,int copies,String entityId);

    /**
     * @Title:printShiftDetail
     * @Description:根据日期段打印交班详情
     * @return byte[]
     */
    public byte[] printShiftDetail(String dateUp,String dateDown, int androidTerminal,
                                   int printerId, String opUserId, int copies ,String shopId);

    /**
     * @Title:printShiftStat
     * @Description:根据日期段打印交班汇总
     * @return byte[]
     */
    public byte[] printShiftStat(String dateUp,String dateDown, int androidTerminal, 
            int printerId, String opUserId, int copies,String shopId);


    public byte[] printTest(int width, int androidTerminal, String shopId, int printId);

}
