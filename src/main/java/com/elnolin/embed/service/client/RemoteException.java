/*
 * Carries the error code the server returned with its message; RemoteCall builds it only when a
 * refused reply is JSON with a non-null message field.
 */
package com.elnolin.embed.service.client;

import com.elnolin.embed.exception.BizException;

/**
 * 收银服务器拒绝了调用, 带服务器的错误代码.
 */
public class RemoteException extends BizException {
    private static final long serialVersionUID = 1L;

    private final String code;

    public RemoteException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
