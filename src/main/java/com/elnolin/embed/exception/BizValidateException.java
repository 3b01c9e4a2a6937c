/*
 * Subtype that ExceptionHandler shows with the plain two-argument prompt instead of the level-1
 * warning.
 */
package com.elnolin.embed.exception;

/**
 * 校验不通过(输入或数据不符合要求).
 */
public class BizValidateException extends BizException {

    private static final long serialVersionUID = 1L;

    public BizValidateException(String message) {
        super(message);
    }
}
