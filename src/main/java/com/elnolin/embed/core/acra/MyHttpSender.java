/*
 * Sends an ACRA crash report to the configured formUri as a single UTF-8 form body, sent with
 * POST. The body holds every report field plus the entity ID and MAC from the shared SystemSign.
 * Connect and read timeouts come from the ACRA configuration. An I/O failure or a status outside
 * 200 to 299 is raised as ReportSenderException.
 */
package com.elnolin.embed.core.acra;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 崩溃报告发送: 把报告的各字段连同商户ID和MAC以表单(UTF-8) POST 到 @ReportsCrashes 的 formUri.
 */
public class MyHttpSender implements ReportSender {

    private final SystemSign systemSign;

    public MyHttpSender(SystemSign systemSign) {
        this.systemSign = systemSign;
    }

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        ACRAConfiguration config = ACRA.getConfig();
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<ReportField, String> entry : report.entrySet()) {
                // Field names are the ReportField enum constant names, for example STACK_TRACE.
                appendField(form, entry.getKey().name(), entry.getValue());
            }
            // Appended after the report fields. A null entity ID or MAC is left out by
            // appendField.
            appendField(form, "entityId", systemSign.getEntityId());
            appendField(form, "mac", systemSign.getMac());
            // Encoding to bytes before connecting gives the exact byte count that
            // setFixedLengthStreamingMode needs.
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

            HttpURLConnection conn = (HttpURLConnection) new URL(config.formUri()).openConnection();
            try {
                conn.setConnectTimeout(config.connectionTimeout());
                conn.setReadTimeout(config.socketTimeout());
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Fixed-length mode sends a Content-Length header and streams the body without
                // buffering it. Writing a different number of bytes than declared fails.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    // Closing in finally releases the stream even when the write throws.
                    out.close();
                }
                // Reading the code completes the request and waits for the reply. 200 to 299
                // counts as delivered.
                int status = conn.getResponseCode();
                if (status < 200 || status >= 300) {
                    throw new ReportSenderException("crash report refused: HTTP " + status);
                }
            } finally {
                // Runs on both success and failure, so the connection is released either way.
                conn.disconnect();
            }
        } catch (IOException e) {
            // Also catches UnsupportedEncodingException from appendField and socket timeouts, both
            // of which are IOExceptions, and reports them with the target URI.
            throw new ReportSenderException("crash report not sent to " + config.formUri(), e);
        }
    }

    private static void appendField(StringBuilder form, String name, String value) throws IOException {
        // A null value drops the whole pair, so the key is absent from the form rather than sent
        // empty.
        if (value == null) {
            return;
        }
        // An '&' goes before every pair except the first: a=1&b=2.
        if (form.length() > 0) {
            form.append('&');
        }
        // URLEncoder encodes a space as '+', which form decoding turns back into a space.
        form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }
}
