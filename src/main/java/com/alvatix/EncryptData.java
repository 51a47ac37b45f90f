/*
 * Encrypts a JSON string with Triple DES in ECB mode, using the key given at construction, and
 * returns the result as URL-safe Base64 with no padding and no line breaks.
 */
package com.alvatix;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 居住服务门户的数据加密：DESede(24位密钥，ECB/PKCS5Padding)，再转成可放进链接的Base64(URL安全，无填充，不换行)
 */
public class EncryptData {

    private String key;

    public EncryptData(String key) {
        this.key = key;
    }

    public String createEncryptData(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // The key string's UTF-8 bytes are used directly as the raw DESede key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
        byte[] data = cipher.doFinal(json.getBytes("UTF-8"));
        // For example, 10 bytes of JSON pad to 16 bytes of ciphertext, which become 22 characters,
        // with no '=' and with '-' and '_' in place of '+' and '/'.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
