/*
 * Plain mutable holder for the current message display and progress box. Either may be null until
 * set, and each getter returns the last value set.
 */
package com.elnolin.embed.exception;

import com.elnolin.eatery.orderdesk.common.ProgressBox;

/**
 * 持有当前的消息显示和进度框, 供服务层提示信息.
 */
public class MessageDisplayHolder {

    private IMessageDisplay messageDisplay;

    private ProgressBox progressBox;

    public IMessageDisplay getMessageDisplay() {
        return messageDisplay;
    }

    public void setMessageDisplay(IMessageDisplay messageDisplay) {
        this.messageDisplay = messageDisplay;
    }

    public ProgressBox getProgressBox() {
        return progressBox;
    }

    public void setProgressBox(ProgressBox progressBox) {
        this.progressBox = progressBox;
    }
}
