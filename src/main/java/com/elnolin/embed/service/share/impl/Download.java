/*
 * Downloads files one at a time on a single daemon thread. Each request reads the whole HTTP body
 * into memory, compares its MD5 with the expected value ignoring case and surrounding spaces,
 * writes it under root, and only then tells the callback to remove the name from its list. A
 * counter of unfinished downloads backs isDownloadEnd. Any failure is logged and still decrements
 * that counter.
 */
package com.elnolin.embed.service.share.impl;

import android.app.Application;
import android.util.Log;

import com.elnolin.embed.service.IDownloadCallback;
import com.elnolin.embed.util.MD5;
import com.elnolin.embed.util.MobileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台下载文件: 校验MD5后保存到文件根目录, 再通知回调.
 */
public class Download {
    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 10000;

    private Application application;
    private File root;
    private IDownloadCallback callback;
    /**
     * A single worker thread keeps downloads in submission order. As a daemon thread, it does not
     * keep the process alive.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Download");
            thread.setDaemon(true);
            return thread;
        }
    });
    // 未完成的下载数
    private AtomicInteger running = new AtomicInteger(0);

    public Download(Application application, File root, IDownloadCallback callback) {
        this.application = application;
        this.root = root;
        this.callback = callback;
    }

    /**
     * 异步下载, 按顺序执行.
     */
    public void download(final String fileName, final String url, final String md5) {
        // Incremented before the task is queued, so isDownloadEnd is false as soon as download
        // returns. The finally block below balances it on success, mismatch or exception.
        running.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doDownload(fileName, url, md5);
                } catch (Throwable t) {
                    Log.i("CashDesk", "download file failed, fileName = " + fileName + ", " + t.getMessage());
                } finally {
                    running.decrementAndGet();
                }
            }
        });
    }

    private void doDownload(String fileName, String url, String md5) throws Exception {
        byte[] data = fetch(url);
        String fileMd5 = MD5.encode(data, application);
        // On a mismatch, no file is written and the callback is not called. A null md5 throws
        // here, and the task logs it.
        if (!fileMd5.equalsIgnoreCase(md5.trim())) {
            Log.i("CashDesk", "download file, md5 not match, fileName = " + fileName);
            return;
        }
        File file = new File(root, fileName);
        File parent = file.getParentFile();
        // Creates missing directories for names that contain subpaths.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        // Runs only after the bytes are fully written and the stream is closed.
        callback.deleteFromList(fileName);
    }

    private byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 becomes an IOException, which the task logs.
                throw new IOException("http status " + conn.getResponseCode());
            }
            return MobileUtils.readBytes(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 所有下载都已结束
     */
    public boolean isDownloadEnd() {
        // True both before any download is queued and after every queued download has finished.
        return running.get() == 0;
    }

    public void destroy() {
        // Interrupts the running download and discards queued ones; the executor accepts no new
        // tasks afterwards.
        executor.shutdownNow();
    }
}
