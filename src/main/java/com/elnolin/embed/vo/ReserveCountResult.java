package com.elnolin.embed.vo;

/**
 * 预订统计
 */
public class ReserveCountResult {
}
