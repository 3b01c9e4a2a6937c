package com.elnolin.card.vo;

/**
 * 注册顾客信息
 */
public class CustomerRegisterVo {
}
