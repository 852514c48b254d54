package com.lanrivel.watchbar.phone.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The MD5 digest of the UTF-8 bytes of text, 32 lowercase hex characters.
     */
    public static String convertMD5(String text) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // every Java platform must provide MD5
            throw new IllegalStateException(e);
        }
        byte[] digest = md5.digest(text.getBytes(Charset.forName("UTF-8")));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
