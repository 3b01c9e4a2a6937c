package com.elnolin.embed.service;

import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.embed.vo.MsgNotifyList;

import java.util.List;

/**
 * Service-call notifications.
 */
public interface IMsgNotifyService {

    /**
     * 获得服务呼叫的消息
     * @param type 消息类型（1：大类型，2.小类型）
     * @param pageStart 开始页数
     * @param pageSize 页面大小
     * @return list 消息
     */
    public List<MsgNotify> getMsgNotifys(Short type, int pageStart, int pageSize);

    /**
     * 获得服务呼叫的计数
     * @param type 查询类型
     * @return 总数
     */
    public int getMsgNotifysCount(Short type);
    /**
     * 创建消息
     * @return 创建的消息
     */
    public MsgNotify createMsgNotifys(Short msgType, Short msgSubType, Short opResult,
                                      String msgContent, String refKey, String title, String operator,
                                      String shopCode, String extra);

    /**
     * Fetched per operator.
     */
    public MsgNotifyList getMsgNotifyList(String operator);
    public void removeMsgNotify(MsgNotify msgNotify);
    public void processMsgNotify(MsgNotify msgNotify);
    /**
     * Takes an array and returns a list of WaitingMessage.
     */
    public List<WaitingMessage> saveServiceCallVos(ServiceCallVo[] serviceCallVos);
}
