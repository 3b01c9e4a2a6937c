/*
 * Writes debug and error lines to logcat under one tag. When a writer was given, it also writes
 * them there, each with a timestamp and a level letter. The methods are synchronized because
 * SimpleDateFormat is not thread-safe, and so that an error line and its stack trace are not
 * interleaved with other writes.
 */
package com.elnolin.embed.exception;

import android.util.Log;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件日志: 每行带时间写入日志文件, 同时输出到 logcat. writer 为null时只输出到 logcat.
 */
public class FileLog {

    private static final String TAG = "OrderDeskH";

    private final PrintWriter writer;

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FileLog(PrintWriter writer) {
        this.writer = writer;
    }

    /**
     * 调试信息
     */
    public synchronized void d(String message) {
        // String.valueOf passes the text "null" to logcat instead of a null reference.
        Log.d(TAG, String.valueOf(message));
        if (writer != null) {
            // Each line is the timestamp, then D or E, then the message, separated by single
            // spaces.
            writer.println(timeFormat.format(new Date()) + " D " + message);
        }
    }

    /**
     * 错误信息及堆栈
     */
    public synchronized void e(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
        if (writer != null) {
            writer.println(timeFormat.format(new Date()) + " E " + message);
            // The stack trace follows directly under its error line.
            e.printStackTrace(writer);
        }
    }
}
