package com.elnolin.eatery.orderdesk;

import com.elnolin.eatery.work.bo.Instance;

/**
 * 套菜明细菜
 */
public interface ISuitChildItem {

    /**
     * 方法描述：编辑子菜<br>
     * 
     * @param instance
     */
    public void editSuitChildInstance(Instance instance);
    
    /**
     * 每个子菜保存自己对应的instance订单实例
     */
    public Instance getInstance();
}
