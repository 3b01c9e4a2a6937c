package com.elnolin.eatery.orderdesk;

/**
 * 口味接口
 */
public interface ITasteSelect {

    /**
     * 方法描述：完成口味选择<br>
     * 
     * @param tastesStr
     */
    public void finishSelectTaste(String tastesStr);

}
