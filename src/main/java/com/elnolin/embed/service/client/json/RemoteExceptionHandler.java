/*
 * Maps any failure from a remote call or JSON parse to a BizException with a localized message
 * from the app's resources, keeping the original as its cause. Checks run in order and the first
 * match wins, which matters because several of the tested types are subclasses of others.
 */
package com.elnolin.embed.service.client.json;

import android.app.Application;
import android.os.NetworkOnMainThreadException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.remote.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 远程调用异常转换: 把各种失败转成带提示文字的 BizException.
 */
public class RemoteExceptionHandler {

    /**
     * Returns rather than throws, so callers write throw processException(...); a BizException,
     * including RemoteException, is returned unchanged.
     */
    public static RuntimeException processException(Throwable t, Application application) {
        if (t instanceof BizException) {
            return (BizException) t;
        }
        if (t instanceof JsonParseException) {
            return new BizException(application.getString(R.string.remote_parsejson_wrong), t);
        }
        if (t instanceof JsonMappingException) {
            return new BizException(application.getString(R.string.remote_convert_json_wrong), t);
        }
        if (t instanceof SocketTimeoutException) {
            return new BizException(application.getString(R.string.remote_network_timeout), t);
        }
        if (t instanceof ConnectException || t instanceof NoRouteToHostException) {
            return new BizException(application.getString(R.string.mobilecore_server_down), t);
        }
        if (t instanceof UnknownHostException) {
            return new BizException(application.getString(R.string.remote_network_disconnect), t);
        }
        // Both Jackson exceptions and all four network exceptions above are IOException
        // subclasses, so this check must stay after them or they would get the generic I/O
        // message.
        if (t instanceof IOException) {
            return new BizException(application.getString(R.string.remote_IO_wrong), t);
        }
        if (t instanceof NetworkOnMainThreadException) {
            return new BizException(application.getString(R.string.remote_network_run_mainthread), t);
        }
        if (t instanceof NullPointerException) {
            return new BizException(application.getString(R.string.remote_null_point), t);
        }
        if (t instanceof ArithmeticException) {
            return new BizException(application.getString(R.string.mobilecore_wrong_arithmetic), t);
        }
        // NumberFormatException is an IllegalArgumentException, so it also gets this message.
        if (t instanceof IllegalArgumentException) {
            return new BizException(application.getString(R.string.remote_params_wrong), t);
        }
        // Anything else, errors included, gets the unknown-failure message.
        return new BizException(application.getString(R.string.remote_unknown_wrong), t);
    }
}
