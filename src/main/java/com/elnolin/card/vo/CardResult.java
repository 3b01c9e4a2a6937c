package com.elnolin.card.vo;

import com.elnolin.card.bo.RemoteResult;

/**
 * 卡服务调用结果，code为1时成功; 字段同远程调用结果
 */
public class CardResult extends RemoteResult {
}
