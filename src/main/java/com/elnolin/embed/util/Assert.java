package com.elnolin.embed.util;

import com.elnolin.embed.exception.BizValidateException;

/**
 * 参数校验, 不通过时抛出 BizValidateException.
 */
public class Assert {

    /**
     * 对象不能为null
     * 
     * @param object 校验对象
     * @param message 提示信息
     */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new BizValidateException(message);
        }
    }
}
