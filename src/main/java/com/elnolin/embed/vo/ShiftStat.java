package com.elnolin.embed.vo;

/**
 * 班次统计
 */
public class ShiftStat {
}
