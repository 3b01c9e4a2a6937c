/*
 * Hashes strings or bytes with the platform's MD5 MessageDigest and renders the 16-byte digest as
 * 32 lowercase hex characters. The Application is used only to localize the BizException thrown
 * when MD5 is unavailable.
 */
package com.elnolin.embed.util;

import android.app.Application;

import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.remote.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串(UTF-8)的MD5, 32位小写十六进制.
     */
    public static String encode(String source, Application application) {
        return encode(source.getBytes(StandardCharsets.UTF_8), application);
    }

    public static String encode(byte[] source, Application application) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source);
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking after the shift drops sign extension: byte 0xAB (-85) gives a high
                // nibble of 10 and a low nibble of 11, appending "ab".
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new BizException(application.getString(R.string.mobilecore_encode_wrong), e);
        }
    }
}
