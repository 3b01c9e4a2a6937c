/*
 * Printer service implementation whose constructor accepts a cache service and whose body declares
 * no members.
 */
package com.elnolin.embed.service.impl;

import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IPrinterService;

/**
 * 打印机服务
 */
public class PrinterServiceImpl implements IPrinterService {
    public PrinterServiceImpl(ICacheService cacheService) {
    }
}
