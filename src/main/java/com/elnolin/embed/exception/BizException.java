/*
 * Unchecked exception. ExceptionHandler finds it anywhere in a cause chain and shows its message
 * to the user unchanged.
 */
package com.elnolin.embed.exception;

/**
 * 业务异常, 消息直接提示给用户.
 */
public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BizException(String message) {
        super(message);
    }

    public BizException(String message, Throwable cause) {
        super(message, cause);
    }
}
