/*
 * Passes download requests and status queries straight to a wrapped download file service and
 * returns its results.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.protocol.bo.WaitFileList;

import java.util.List;

/**
 * 文件下载代理
 */
public class DownloadFileServiceProxy implements IDownloadFileService {
	private IDownloadFileService downloadFileService;

	/**
	 * Only the wrapped service is kept; the platform and exception handler are not stored.
	 */
	public DownloadFileServiceProxy(Platform platform, IDownloadFileService downloadFileService, IExceptionHandler exceptionHandler) {
		this.downloadFileService = downloadFileService;
	}

	@Override
	public void downloadFile(String server, String fileName) {
		downloadFileService.downloadFile(server, fileName);
	}

	@Override
	public boolean isDownloadEnd() {
		return downloadFileService.isDownloadEnd();
	}

	@Override
	public List<WaitFileList> getWaitDownloadFileList() {
		return downloadFileService.getWaitDownloadFileList();
	}
}
