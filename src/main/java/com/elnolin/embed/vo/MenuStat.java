package com.elnolin.embed.vo;

/**
 * 菜品销售统计
 */
public class MenuStat {
}
