/*
 * Posts form parameters under a call code and returns the reply text.
 */
package com.elnolin.embed.service.client;

/**
 * 收银服务器远程调用, 参数以表单提交, 返回JSON文本.
 */
public interface IRemoteCall {
    String callParamsByPost(String code, Param... params);
}
