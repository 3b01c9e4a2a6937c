/*
 * Declares order lookups and actions: seat status, orders by ids or by total pay id, instance
 * reload and removal, card payment, creating an order from a reservation, and a code image as a
 * Bitmap.
 */
package com.elnolin.embed.service;

import android.graphics.Bitmap;

import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.vo.TbttServiceBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;

import java.util.List;

public interface IOrderPoService {
    public List<SeatStatus> getSeatStatus();

    public List<Order> getOrdersByIds(String[] ids);
    public Order getOrderById(String orderId);
    /**
     * Reload methods here report their outcome as a boolean rather than returning the reloaded
     * data.
     */
    public boolean reloadInstances(String orderId);
    public List<Instance> getInstancesByOrderId(String serviceBillId);
    public void deleteInstance(Instance instance);
    /**
     * Takes amounts as primitive doubles for receivable and receipt, plus a password, payment
     * detail list, card input, remark and extra, and returns the resulting Pay.
     */
    public Pay payByCard(String id, String orderId, String billId, String outShopId, String opUserId, String isOrder, double receivable, double receipt,String pwd, List<PayDetailVO> payDetailVOs,String eftInput, String remark, String extra);
    public TotalPay getTotalPayById(String totalPayId);
    public boolean reloadTotalPay(String totalPayId);
    public Order getOrderByTotalPayId(String totalPayId);
    public Order createOrderFromReserve(Order order, String printToDo, Short priCheckPrintType);
    public Bitmap get2DCodeImg(String img);
    public TbttServiceBill getTBServiceBill(String id);
}
