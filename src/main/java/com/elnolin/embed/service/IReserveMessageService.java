package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingMessage;

import java.util.List;

public interface IReserveMessageService {

    /**
     *
     * @param pageSize
     * @return
     */
    public List<WaitingMessage> listWaitingMessages(int pageSize);

    /**
     * 取得选票消息记录
     *
     *
     * @param messageType
     * @param lastQueryTime
     * @param pageSize
     * @return
     */
    public List<WaitingMessage> listWaitingMessages(Short messageType, int pageSize, Long lastQueryTime);


    public List<WaitingMessage> listWaitingMessages(List messageType, int pageSize, Long lastQueryTime);


    /**
     * 生成消息
     *
     * @param senderId     推送点的店铺或品牌，极少数情况下是用户
     * @param content       消息
     * @param messageType   消息类型
     * @param shopId        接收者ID后缀用于取得接收者列表，可以为null
     * @return
     */
    public WaitingMessage createMessage(String senderId, String content, Short messageType, String shopId);

    /**
     * 推送菜单，菜品等消息
     *
     * @param shopId
     * @param mq
     */
    public void createPushMessage(String shopId, String mq);

    /**
     * 服务员开单后产生的二维码提示信息
     *
     * @param totalPayId
     * @param messageType
     */
    public void createScanCodeMessageWithTotalPayId(String totalPayId, Short messageType);

    /**
     * 员工加单后产生的二维码提示信息
     *
     * @param instanceId
     */
    void createScanCodeMessageWithInstanceId(String instanceId);

    /**
     * 获取消息通过订单id
     *
     * @param orderId
     * @return
     */
    public WaitingMessage getScanCodeMessageWithOrderId(String orderId);

    /**
     * 预点菜审核时产生的待确认结果消息包括部分确认,
     *
     * @param orderId
     * @param status
     * @param shopId
     * @param userId
     */
    public void createWaitingInstanceResultMsg(String orderId, Short status, String shopId, String userId);
}
