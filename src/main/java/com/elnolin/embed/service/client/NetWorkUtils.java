/*
 * Checks whether a cash-register host answers on its test-connection endpoint, and fetches images
 * by URL. isConnected returns true only when the IP passes validation, an HTTP GET returns a
 * non-blank body, and that body parses as a JSON string equal to "connection_success". Any
 * exception along the way yields false.
 */
package com.elnolin.embed.service.client;

import android.app.Application;
import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ValidateUtil;

import org.apache.commons.lang3.StringUtils;

public class NetWorkUtils {
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final String URL = "http://%s:7070/elnolin/.cash_register?m=test_connection";

    public static boolean isConnected(String cashIP, Application application) {
        boolean isConn = false;
        try {
            if (ValidateUtil.isValidIP(cashIP)) {
                String url = String.format(URL, cashIP);
                String response = MobileUtils.get(url, application);
                if (StringUtils.isNotBlank(response)) {
                    // The body is read as a JSON string, so the server must send the quoted text;
                    // an unquoted word fails to parse and ends in the catch, giving false.
                    String rs = OBJECT_MAPPER.readValue(response, String.class);
                    if ("connection_success".equals(rs)) {
                        isConn = true;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return isConn;

    }

    public static Bitmap getBitmap(String url) {
        return MobileUtils.getBitmap(url);
    }
}
