/*
 * Both methods return the same 32-character digest, because hashKey only forwards to hash.
 */
package com.transsion.iad.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 in lower-case hex: the same text gives the same file-name-safe key under both names.
 */
public class HashUtil {
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // The text is encoded as UTF-8 first, so the digest does not depend on the platform
            // charset.
            for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking turns a negative byte such as -1 into 255, so it prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hashKey(String url) {
        return hash(url);
    }
}
