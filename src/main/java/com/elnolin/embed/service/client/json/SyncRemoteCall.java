/*
 * Wraps RemoteCall.post for sync calls by placing the platform's sync password and verify key
 * ahead of the caller's params, then decodes the reply as UTF-8 text.
 */
package com.elnolin.embed.service.client.json;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.service.client.ISyncRemoteCall;
import com.elnolin.embed.service.client.Param;

import java.nio.charset.StandardCharsets;

/**
 * 同步用远程调用: 每次附带同步密码(syncPassword)和验证码(verifyKey).
 */
public class SyncRemoteCall implements ISyncRemoteCall {
    private Application application;
    private Platform platform;
    private ObjectMapper objectMapper;

    public SyncRemoteCall(Application application, Platform platform, ObjectMapper objectMapper) {
        this.application = application;
        this.platform = platform;
        this.objectMapper = objectMapper;
    }

    @Override
    public String callParamsByPost(String code, Param... params) {
        // Two slots are reserved ahead of the caller's params, e.g. three params give an array of
        // five with the sync fields first; a null password or key is dropped from the form by
        // toForm.
        Param[] all = new Param[params.length + 2];
        all[0] = new Param("syncPassword", platform.getSyncPassword());
        all[1] = new Param("verifyKey", platform.getSyncVerifyKey());
        System.arraycopy(params, 0, all, 2, params.length);
        return new String(RemoteCall.post(application, platform, objectMapper, code, all), StandardCharsets.UTF_8);
    }
}
