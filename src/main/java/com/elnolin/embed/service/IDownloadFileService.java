/*
 * Declares file downloading from a URL path to a save path, with completion polling and a
 * pending-file list.
 */
package com.elnolin.embed.service;

import com.elnolin.protocol.bo.WaitFileList;

import java.util.List;

public interface IDownloadFileService {
    public void downloadFile(final String urlPath,final String savePath);
    public boolean isDownloadEnd();
    public List<WaitFileList> getWaitDownloadFileList();
}
