package com.elnolin.embed.service;

/**
 * 文件下载完成的回调.
 */
public interface IDownloadCallback {
    /**
     * 文件已下载并校验通过, 从待下载列表中删除.
     */
    public void deleteFromList(String fileName);
}
