/*
 * Declares bill and shift reporting queries. Each filter set comes in a paged form (Page or
 * BillDetailPage), an unpaged List form and a ShiftStat summary form, all taking the same filter
 * arguments, so a caller can list and total the same selection. Closing a shift, cashier lookup
 * and per-shift totals round out the contract.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.vo.BillDetailPage;
import com.elnolin.embed.Page;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.BillTotal;
import com.elnolin.embed.vo.MenuStat;
import com.elnolin.embed.vo.ShiftStat;

import java.util.List;

public interface IBillService {
    /**
     * 根据班次号、支付类型和收银员分页查询支付账单。
     *
     * @param shiftId 班次号
     * @param payType 支付类型 （值0为现金支付，1虚拟卡支付）
     * @param cashier 收银员
     * @param pageSize 每页记录数
     * @param pageNo 当前页数
     * @return Page<BillDetail>
     */
    public Page<BillDetail> getShiftBills(String shiftId, String payType, String cashier, int pageSize, int pageNo);

    /**
     * Unlike the paged getShiftBills, this filters by a keywords string instead of a cashier and
     * returns BillDetailPage rather than Page<BillDetail>.
     */
    public BillDetailPage getShiftBillPages(String shiftId, String payType, String keywords, int pageSize, int pageNo);
    /**
     * 根据班次号、支付类型和收银员查询支付账单并返回{@link java.util.List<BillDetail>}集合
     *
     * @param shiftId 班次号
     * @param payType 支付类型
     * @param cashier 收银员
     * @return List<BillDetail>
     */
    public List<BillDetail> getShiftBills(String shiftId, String payType, String cashier);
    /**
     * 根据班次号、支付类型和收银员统计支付账单并返回ShiftStat。
     *
     * @param shiftId 班次号 （值为0时，使用当前班次）
     * @param payType 支付类型 （值0为现金支付，1虚拟卡支付）
     * @param cashier 收银员
     */
    public ShiftStat getShiftStat(String shiftId, String payType, String cashier);

    /**
     * The date-range queries from here on share one filter list: startTime, endTime, keywords,
     * shift number, bill status, consume mode, pay type and cashier; shiftNo is a primitive int
     * while billStat is a boxed Short.
     */
    public BillDetailPage getBillDetailPages(String startTime, String endTime, String keywords, int shiftNo,
                                        Short billStat, String consumeMode, String payType, String cashier, int pageSize, int pageNo);

    public Page<BillDetail> getBillDetails(String startTime, String endTime, String keywords, int shiftNo,
                                        Short billStat, String consumeMode, String payType, String cashier, int pageSize, int pageNo);

    public List<BillDetail> getBillDetails(String startTime, String endTime, String keywords, int shiftNo,
                                           Short billStat, String consumeMode, String payType, String cashier);

    public ShiftStat getBillStat(String startTime, String endTime, String keywords, int shiftNo,
                                           Short billStat, String consumeMode, String payType, String cashier);

    /**
     * Takes a shift number, whereas getLastBillTotal below takes no argument at all.
     */
    public BillTotal getBillTotal(int shiftNo);

    public BillTotal getLastBillTotal();

    public List<MenuStat> queryMenuStatByKindMenu(String kindMenuId, short catFlag,
                                        Short isClear);

    /**
     * Closes the shift given by shiftId, with the acting user and the shop passed alongside it.
     */
    public void shift(String shiftId, String userId, String shopId);

    public String getAllCurrentCashier();

}
