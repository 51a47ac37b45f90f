/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex.
 */
package com.alvatix.HeFeiGongAn.request;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    //小写十六进制的MD5
    public static String getStringMd5(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps negative bytes unsigned and %02x zero-pads, so -1 gives ff, 10
                // gives 0a, and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
