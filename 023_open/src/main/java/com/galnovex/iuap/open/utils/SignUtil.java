/*
 * Computes Base64-encoded HMAC-SHA256 signatures over sorted key-value pairs. The map form joins
 * each key directly to its value, in TreeMap key order and with no separators. It then signs that
 * UTF-8 text using the UTF-8 bytes of the secret as the key. The overloads build such a map from
 * appKey, a timestamp and an optional code, then delegate to the map form.
 */
package com.galnovex.iuap.open.utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

public class SignUtil {

    public static final String H_MAC_SHA256 = "HmacSHA256";

    /**
     * TreeMap<String, String> params 参数
     * String appSecret 签名密钥
     *
     * @param parameterMap
     * @param secret
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static String sign(TreeMap<String, String> parameterMap, String secret) throws NoSuchAlgorithmException, InvalidKeyException {
        StringBuilder builder = new StringBuilder();
        // Example: {appKey=k1, timestamp=1000} becomes "appKeyk1timestamp1000". Keys follow
        // natural String order, so appKey comes before code, which comes before timestamp.
        parameterMap.forEach((key, value) ->
                builder.append(key).append(value)
        );

        Mac mac = Mac.getInstance(H_MAC_SHA256);
        // A null secret throws NullPointerException here, before any MAC is computed.
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), H_MAC_SHA256));
        byte[] signData = mac.doFinal(builder.toString().getBytes(StandardCharsets.UTF_8));
        // The 32-byte MAC encodes to 44 Base64 characters ending in one "=", which is plain ASCII,
        // so the default charset of new String does not change the result.
        return new String(Base64.encodeBase64(signData));

    }

    /**
     * 只有两个参数（appKey+timestamp）的重载sign方法
     *
     * @param appKey
     * @param timestamp
     * @param secret
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static String sign(String appKey, Long timestamp, String secret) throws NoSuchAlgorithmException, InvalidKeyException {
        // Passing a null code makes the four-argument form leave out the code entry, so only
        // appKey and timestamp are signed.
        return sign(appKey, timestamp, null, secret);
    }

    /**
     * 当有三个参数（appKey+timestamp+code）时的重载sign方法
     *
     * @param appKey
     * @param timestamp
     * @param code
     * @param secret
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static String sign(String appKey, Long timestamp, String code, String secret) throws NoSuchAlgorithmException, InvalidKeyException {
        TreeMap<String, String> parameterMap = new TreeMap<>();

        parameterMap.put("appKey", appKey);

        // String.valueOf on a null Long returns "null", so a missing timestamp is signed as that
        // text.
        parameterMap.put("timestamp", String.valueOf(timestamp));

        // isNotEmpty, unlike isNotBlank, keeps a whitespace-only code, so such a code is signed.
        if (StringUtils.isNotEmpty(code)) {
            parameterMap.put("code", code);
        }

        return sign(parameterMap, secret);
    }

}
