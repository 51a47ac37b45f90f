/*
 * Decrypts Base64 text with AES in ECB mode under a fixed key and returns the plaintext decoded as
 * UTF-8.
 */
package com.alvatix.HeFeiGongAn.request;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上传接口返回的数据为AES加密（ECB/PKCS5Padding）后的Base64文本
 */
public class AESUtil {

    private static final String KEY = "HeFeiGongAnAES16";

    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's UTF-8 bytes are the raw key, so their length (16, 24 or 32) sets the
        // AES key size.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        // Surrounding whitespace is trimmed before decoding; bad Base64, padding or key errors are
        // thrown to the caller.
        return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), "UTF-8");
    }
}
