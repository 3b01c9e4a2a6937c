/*
 * Deletes ended orders and every row tied to them, using raw SQL deletes with subqueries on the
 * order table. The child tables are cleared first, while the order rows that the subqueries read
 * still exist, and the order rows go last. Afterwards the entity cache is emptied, because its
 * contents no longer match the tables.
 */
package com.elnolin.embed.service.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.EntityMapper;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.service.dao.IClearDAO;
import com.elnolin.kitchen.bo.InstanceGetBill;

/**
 * 清理已结束的订单: 状态不是"正常"或已作废的订单, 连同其菜、出品、打印、账单、支付及已处理的消息.
 * 在调用方的事务中执行.
 */
public class ClearDAOImpl implements IClearDAO {
    private Platform platform;

    public ClearDAOImpl(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void clearHistory() {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        String order = table(Order.class);
        // "Ended" means the status is anything other than STATUS_COMMON, or ISVALID equals
        // Base.FALSE. Each use of this condition needs the same two arguments in this order.
        String ended = "STATUS<>? OR ISVALID=?";
        String endedIds = "SELECT ID FROM " + order + " WHERE " + ended;
        String endedPayIds = "SELECT TOTALPAYID FROM " + order + " WHERE " + ended;
        String[] args = {String.valueOf(Order.STATUS_COMMON), String.valueOf(Base.FALSE)};

        // PayDetail rows are found through Pay, so they must be deleted before the Pay rows are.
        db.delete(table(PayDetail.class), "PAYID IN (SELECT ID FROM " + table(Pay.class)
                + " WHERE TOTALPAYID IN (" + endedPayIds + "))", args);
        db.delete(table(Pay.class), "TOTALPAYID IN (" + endedPayIds + ")", args);
        db.delete(table(InstanceBill.class), "TOTALPAYID IN (" + endedPayIds + ")", args);
        // The ended condition appears twice in this clause, so its two arguments are passed twice,
        // in the order of the placeholders.
        db.delete(table(TotalPay.class), "ID IN (" + endedPayIds + ") OR ORDERID IN (" + endedIds + ")",
                new String[]{args[0], args[1], args[0], args[1]});
        db.delete(table(InstanceGetBill.class), "ORDERID IN (" + endedIds + ")", args);
        db.delete(table(PrintBill.class), "ORDERID IN (" + endedIds + ")", args);
        db.delete(table(OrderOperInfo.class), "ORDERID IN (" + endedIds + ")", args);
        // The arguments are the processed status followed by the two subquery arguments, matching
        // the placeholders from left to right. Unprocessed messages for ended orders are kept.
        db.delete(table(MsgNotify.class), "STATUS=? AND ORDERID IN (" + endedIds + ")",
                new String[]{String.valueOf(MsgNotify.STATUS_PROCESSED), args[0], args[1]});
        db.delete(table(Instance.class), "ORDERID IN (" + endedIds + ")", args);
        db.delete(order, ended, args);
        // 直接删表, 缓存中的实体作废
        platform.getCacheHelper().clear();
    }

    private static String table(Class<?> clazz) {
        return EntityMapper.of(clazz).getTableName();
    }
}
