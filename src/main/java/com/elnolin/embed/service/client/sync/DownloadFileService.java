/*
 * A started, unbound service. It runs one daemon worker thread that repeatedly asks the download
 * service for the files still waiting, downloads them one at a time, and polls until each download
 * ends. The volatile stopped flag is shared between the worker and onDestroy. When the worker
 * finishes on its own, it stops the service with stopSelf.
 */
package com.elnolin.embed.service.client.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.IApplication;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.protocol.bo.WaitFileList;

import java.util.List;

/**
 * 后台下载服务端列出的文件, 直到待下载列表为空.
 */
public class DownloadFileService extends Service implements Runnable {
    /**
     * Milliseconds between isDownloadEnd polls.
     */
    private static final long WAIT_TIME = 300;

    private Thread worker;
    private volatile boolean stopped;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while the worker is still alive does not create a second thread.
        if (worker == null || !worker.isAlive()) {
            stopped = false;
            worker = new Thread(this, "DownloadFileService");
            worker.setDaemon(true);
            worker.start();
        }
        // Because of START_NOT_STICKY, the system does not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void run() {
        Platform platform = ((IApplication) getApplication()).getPlatform();
        IDownloadFileService downloadFileService = platform.getBeanFactory().getBean(IDownloadFileService.class);
        // Starts at -1, which a list size can never equal, so the first round always runs. For
        // example, 5 files followed by 3 continues, but 5 followed by 5 ends the loop.
        int lastSize = -1;
        try {
            while (!stopped) {
                List<WaitFileList> files = downloadFileService.getWaitDownloadFileList();
                // 列表为空, 或上一轮没有下载成功任何文件时结束
                if (files == null || files.isEmpty() || files.size() == lastSize) {
                    break;
                }
                lastSize = files.size();
                for (WaitFileList file : files) {
                    if (stopped) {
                        break;
                    }
                    try {
                        downloadFileService.downloadFile(platform.getServerIp(), file.getFileName());
                    } catch (RuntimeException e) {
                        Log.i("CashDesk", "download file failed, " + e.getMessage());
                    }
                    // Each download must end before the next one starts. The interrupt from
                    // onDestroy breaks the sleep and leads to the InterruptedException path.
                    while (!stopped && !downloadFileService.isDownloadEnd()) {
                        Thread.sleep(WAIT_TIME);
                    }
                }
            }
        } catch (InterruptedException e) {
            Log.i("CashDesk", "download file service stopped");
        }
        // When onDestroy has set stopped, the service is already being destroyed, so stopSelf is
        // only called when the work ended by itself.
        if (!stopped) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before the interrupt, so the loops also see it when the worker is not
        // sleeping at that moment.
        stopped = true;
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }
}
