package com.elnolin.embed.service.dao;

/**
 * 清理本地历史数据.
 */
public interface IClearDAO {
    /**
     * 删除已结束(结账或作废)的订单及其菜、账单、支付、出品记录, 未结束的订单保留.
     */
    public void clearHistory();
}
