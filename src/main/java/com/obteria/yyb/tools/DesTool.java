package com.obteria.yyb.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 请求签名：
 * sign = hex( DES/CBC/PKCS5Padding( md5hex(请求体JSON), key = appKey 前8字节, iv = 同一8字节 ) )
 * appKey 配置在 AndroidManifest.xml 的 application meta-data "appKey" 中(至少8个字符)。
 */
public class DesTool {
    private static final String META_APP_KEY = "appKey";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * @param data 请求体(即 POST 出去的 JSON 字符串)
     * @return 小写十六进制签名，可直接拼在 URL 上
     * @throws PackageManager.NameNotFoundException 取不到包信息或未配置 appKey
     */
    public static String getSign(Context context, String data) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Object appKey = info.metaData == null ? null : info.metaData.get(META_APP_KEY);
        if (appKey == null || String.valueOf(appKey).length() < 8) {
            throw new PackageManager.NameNotFoundException("meta-data " + META_APP_KEY + " (8+ chars) not found");
        }
        return encrypt(md5(data), String.valueOf(appKey));
    }

    private static String encrypt(String data, String key) {
        try {
            byte[] keyBytes = new byte[8];
            System.arraycopy(key.getBytes(StandardCharsets.UTF_8), 0, keyBytes, 0, 8);
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(keyBytes));
            return toHex(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES encrypt failed", e);
        }
    }

    private static String md5(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
