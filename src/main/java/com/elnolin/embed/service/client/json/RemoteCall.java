/*
 * Performs every cash-register server call: builds the URL from the Platform's server address,
 * operator id and key, encodes the Params as a UTF-8 form body, posts it and returns the body of a
 * 200 reply. Every other outcome becomes an exception: a JSON error body becomes RemoteException
 * with the server's code, while other refusals and transport or encoding failures become
 * BizException through RemoteExceptionHandler. The static post is shared with PrintRemoteCall and
 * SyncRemoteCall, so changes here reach all three.
 */
package com.elnolin.embed.service.client.json;

import android.app.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.remote.R;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.RemoteException;
import com.elnolin.embed.service.client.ServerUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ValidateUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

/**
 * 收银服务器远程调用: POST表单到 .cash_register?m=code&uId=..&key=.., 返回JSON文本.
 */
public class RemoteCall implements IRemoteCall {
    /**
     * Milliseconds: five seconds to connect, thirty seconds to wait for the reply.
     */
    private static final int CONNECT_TIME_OUT = 5000;
    private static final int READ_TIME_OUT = 30000;

    private Application application;
    private Platform platform;
    private ObjectMapper objectMapper;

    public RemoteCall(Application application, Platform platform, ObjectMapper objectMapper) {
        this.application = application;
        this.platform = platform;
        this.objectMapper = objectMapper;
    }

    @Override
    public String callParamsByPost(String code, Param... params) {
        // Decodes the reply as UTF-8; print calls use PrintRemoteCall so binary bytes are not
        // decoded.
        return new String(post(application, platform, objectMapper, code, params), StandardCharsets.UTF_8);
    }

    /**
     * 提交一次调用, 返回应答内容; 服务器拒绝时抛出带错误代码的 RemoteException.
     */
    static byte[] post(Application application, Platform platform, ObjectMapper objectMapper, String code, Param... params) {
        // Built outside the try, so a blank or malformed IP reaches the caller as the
        // BizValidateException from getUrl, before any connection is opened.
        String url = getUrl(application, platform, code);
        try {
            // The body is encoded before connecting, so a value Jackson cannot serialize fails
            // without network traffic.
            byte[] form = toForm(objectMapper, params).getBytes(StandardCharsets.UTF_8);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(CONNECT_TIME_OUT);
                conn.setReadTimeout(READ_TIME_OUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Writing and closing the output stream sends the request; getResponseCode then
                // waits for the reply, up to the read timeout.
                OutputStream out = conn.getOutputStream();
                out.write(form);
                out.close();
                int status = conn.getResponseCode();
                // Only status 200 counts as success; any other, even 201, goes to the refusal
                // path.
                if (status == HttpURLConnection.HTTP_OK) {
                    return MobileUtils.readBytes(conn.getInputStream());
                }
                // getErrorStream can be null when there is no error body; the empty array then
                // makes refused use the message with only the status.
                InputStream error = conn.getErrorStream();
                // refused returns the exception; it is thrown here, caught below and passed
                // through unchanged because it is a BizException.
                throw refused(application, objectMapper, status, error == null ? new byte[0] : MobileUtils.readBytes(error));
            } finally {
                // Runs on success and failure alike, after the return value has been read.
                conn.disconnect();
            }
        } catch (Throwable t) {
            // Turns timeouts, unreachable hosts, JSON and I/O errors into BizException with a
            // localized message.
            throw RemoteExceptionHandler.processException(t, application);
        }
    }

    private static String getUrl(Application application, Platform platform, String code) {
        // The IP is checked even when a server root is set, so a blank or invalid IP fails every
        // call.
        String ip = platform.getServerIp();
        if (StringUtils.isBlank(ip)) {
            throw new BizValidateException(application.getString(R.string.remote_IP_blank));
        }
        if (!ValidateUtil.isValidIP(ip)) {
            throw new BizValidateException(application.getString(R.string.remote_IP_format_wrong));
        }
        // A configured root is used as is; otherwise the root is built from the IP with port 7070.
        String root = platform.getServerRoot();
        if (StringUtils.isBlank(root)) {
            root = ServerUtils.getLocalServerRoot(ip);
        }
        // Operator id and key are URL-encoded, and a null value becomes an empty parameter.
        return root + ".cash_register?m=" + code + "&uId=" + encode(platform.getOpUserId())
                + "&key=" + encode(platform.getKey());
    }

    private static String toForm(ObjectMapper objectMapper, Param... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Param param : params) {
            Object value = param.getValue();
            // Null values are skipped, so the server sees the parameter as absent rather than
            // empty.
            if (value == null) {
                continue;
            }
            String text;
            // Strings, numbers and booleans go as their text, e.g. Short 2 becomes 2 and true
            // becomes true; everything else, arrays included, becomes JSON.
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                text = String.valueOf(value);
            } else {
                text = objectMapper.writeValueAsString(value);
            }
            // The separator goes only between pairs, so no params, or all null, give an empty
            // body.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(param.getName())).append('=').append(encode(text));
        }
        return form.toString();
    }

    private static BizException refused(Application application, ObjectMapper objectMapper, int status, byte[] body) {
        try {
            // Expects a JSON object with message and an optional code; a missing code gives an
            // empty code text.
            JsonNode error = objectMapper.readTree(body);
            if (error != null && error.hasNonNull("message")) {
                return new RemoteException(error.path("code").asText(), error.get("message").asText());
            }
        } catch (Exception e) {
            // 应答不是JSON
        }
        // Reached when the body is not JSON or has no message; the HTTP status is appended, e.g. "
        // (500)".
        return new BizException(application.getString(R.string.remote_update_failed_server) + " (" + status + ")");
    }

    private static String encode(String text) {
        try {
            // Java always supports UTF-8, so the catch is not expected to run; null text encodes
            // as empty.
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
