/*
 * Same call shape as IRemoteCall; used for synchronization requests.
 */
package com.elnolin.embed.service.client;

/**
 * 同步用远程调用, 每次附带同步密码和验证码, 返回JSON文本.
 */
public interface ISyncRemoteCall {
    String callParamsByPost(String code, Param... params);
}
