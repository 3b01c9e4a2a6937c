package com.elnolin.embed.service.internal;

import com.elnolin.eatery.work.bo.PrintBill;

/**
 * 菜品变化时发给厨房的消息
 */
public interface IInstanceChangeService {

    /**
     * 打印单没有指定厨房打印点时, 给每个自动打印的传菜口各发一条
     */
    public void addKitchenMessageWithoutKitchenPointId(PrintBill printBill);
}
