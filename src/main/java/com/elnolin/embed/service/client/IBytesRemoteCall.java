/*
 * Same posted call shape as IRemoteCall, but returns the raw reply bytes.
 */
package com.elnolin.embed.service.client;

/**
 * 远程调用, 返回原始字节(如打印内容).
 */
public interface IBytesRemoteCall {
    byte[] callParamsByPost(String code, Param... params);
}
