package com.elnolin.embed.service.client;

/**
 * 收银服务器地址.
 */
public class ServerUtils {
    private static final String LOCAL_SERVER_ROOT = "http://%s:7070/elnolin/";

    /**
     * @param ip 收银服务器IP
     * @return 如 http://ip:7070/elnolin/
     */
    public static String getLocalServerRoot(String ip) {
        return String.format(LOCAL_SERVER_ROOT, ip);
    }
}
