/*
 * Gives print calls the same URL, form encoding, POST and error handling as RemoteCall but returns
 * the reply as bytes, since printer output is binary and decoding it as UTF-8 text could alter it.
 */
package com.elnolin.embed.service.client.json;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.service.client.IBytesRemoteCall;
import com.elnolin.embed.service.client.Param;

/**
 * 取打印内容的远程调用, 返回服务器给出的原始字节.
 */
public class PrintRemoteCall implements IBytesRemoteCall {
    private Application application;
    private Platform platform;
    private ObjectMapper objectMapper;

    public PrintRemoteCall(Application application, Platform platform, ObjectMapper objectMapper) {
        this.application = application;
        this.platform = platform;
        this.objectMapper = objectMapper;
    }

    @Override
    public byte[] callParamsByPost(String code, Param... params) {
        return RemoteCall.post(application, platform, objectMapper, code, params);
    }
}
