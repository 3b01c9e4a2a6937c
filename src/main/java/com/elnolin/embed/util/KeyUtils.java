/*
 * Derives the cloud key as the lowercase hex MD5 of the entity id's UTF-8 bytes.
 */
package com.elnolin.embed.util;

import android.app.Application;

/**
 * 接口密钥
 */
public class KeyUtils {

    /**
     * 由商户号生成访问云端的公钥: 商户号的MD5.
     */
    public static String generatorKey(String entityId, Application application) {
        return MD5.encode(entityId, application);
    }
}
