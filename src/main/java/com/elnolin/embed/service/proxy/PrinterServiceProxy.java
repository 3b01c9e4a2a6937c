/*
 * Declares a printer service whose constructor accepts a platform, a printer service and an
 * exception handler, and stores none of them.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IPrinterService;

/**
 * 打印机服务代理
 */
public class PrinterServiceProxy implements IPrinterService {
	public PrinterServiceProxy(Platform platform, IPrinterService printerService, IExceptionHandler exceptionHandler) {
	}
}
