/*
 * Blocking HTTP and network helpers built on HttpURLConnection. get and both post overloads funnel
 * into request, which uses encodeParams for form bodies and readBytes for replies, while getBitmap
 * and isNetworkActive stand alone. Each call blocks the calling thread until the reply is read or
 * a timeout hits.
 */
package com.elnolin.embed.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.remote.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 移动端网络工具: HTTP GET/POST(表单, UTF-8), 网络状态, 网络图片.
 */
public class MobileUtils {

    private static final String TAG = "MobileUtils";

    /** 连接超时(毫秒) */
    private static final int CONNECT_TIMEOUT = 3000;

    /** 读取超时(毫秒) */
    private static final int READ_TIMEOUT = 10000;

    /**
     * GET 请求, 返回响应文本.
     */
    public static String get(String url, Application application) {
        return request(url, null, false, CONNECT_TIMEOUT, READ_TIMEOUT, application);
    }

    /**
     * POST 表单, 返回响应文本.
     */
    public static String post(String url, Map<String, Object> params, Application application) {
        return request(url, params, true, CONNECT_TIMEOUT, READ_TIMEOUT, application);
    }

    /**
     * POST 表单, 连接和读取均使用指定的超时(毫秒).
     */
    public static String post(String url, Map<String, Object> params, int timeout, Application application) {
        return request(url, params, true, timeout, timeout, application);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as
        // disconnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 读取网络图片, 失败时返回null.
     */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Any IOException, including one raised for an error response, ends in a logged
            // warning and null; decodeStream can also return null for data it cannot decode.
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "get bitmap failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Shared by get and both post overloads: it writes the form body when isPost, requires a 2xx
     * status and decodes the reply as UTF-8. Every failure becomes a BizException with a message
     * from the app's strings; a 500 reply, for example, gives the server-down text followed by "
     * (500)".
     */
    private static String request(String url, Map<String, Object> params, boolean isPost, int connectTimeout,
                                  int readTimeout, Application application) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (isPost) {
                // The body is encoded first so its exact byte length is known for fixed-length
                // streaming, which sends a Content-Length instead of buffering or chunking.
                byte[] body = encodeParams(params).getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // getResponseCode sends the request if it has not gone yet and waits for the status
            // line or the read timeout.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new BizException(application.getString(R.string.mobilecore_server_down) + " (" + status + ")");
            }
            return new String(readBytes(conn.getInputStream()), StandardCharsets.UTF_8);
        } catch (SocketTimeoutException e) {
            throw new BizException(application.getString(R.string.remote_network_timeout), e);
        } catch (IOException e) {
            throw new BizException(application.getString(R.string.mobilecore_network_wrong), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Entries with null values are skipped, and keys and String.valueOf(value) are URL-encoded in
     * UTF-8 and joined by '&' in the map's iteration order, so {a=1, b=null, c="x y"} gives
     * "a=1&c=x+y". A null or empty map gives an empty string.
     */
    private static String encodeParams(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * 读完输入流并关闭
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, so the whole reply is held in
            // memory.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
