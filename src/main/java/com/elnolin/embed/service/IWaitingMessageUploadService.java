package com.elnolin.embed.service;

public interface IWaitingMessageUploadService {

    /**
     * 上传订单信息
     *
     * @param id  id
     */
    public void uploadOrderData2ZM(Long id);

    /**
     * 上传等待消息到云
     *
     * @param id
     */
    public void uploadWaitingMessages(Long id);
}
