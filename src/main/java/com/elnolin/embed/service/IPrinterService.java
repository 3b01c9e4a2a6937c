package com.elnolin.embed.service;

/**
 * 打印机服务
 */
public interface IPrinterService {
}
