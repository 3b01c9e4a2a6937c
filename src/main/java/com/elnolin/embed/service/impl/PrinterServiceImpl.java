package com.elnolin.embed.service.impl;

import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IPrinterService;

/**
 * 打印机服务, 打印机来自同步到本地的数据.
 */
public class PrinterServiceImpl implements IPrinterService {
    private ICacheService cacheService;

    public PrinterServiceImpl(ICacheService cacheService) {
        this.cacheService = cacheService;
    }
}
