/*
 * Declares local printing that returns print data as byte arrays: a test page, an order for a
 * paper type and Bluetooth address, and a label print by printer id.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;

import java.util.List;

/**
 * 本地打印
 */
public interface ILocalPrintService {
    /**
     * 打印测试
     * @param paperType
     * @param printerType
     * @param bluetoothAddr
     */
    public byte[] printTest(int paperType,int printerType,String bluetoothAddr,int seachFlag);
    
    public byte[] printOrder(List<Instance> instances,Order order,int paperType, String bluetoothAddr);
    public byte[] printOrderByLabel(Order order, List<Instance> instances, String  printerId, String remark);
}
