/*
 * RSA helpers for producing and loading keys and for encrypting or decrypting strings in blocks.
 * getKeyPair makes a 1024-bit pair, and getPublicKeyBase64 and getPrivateKeyBase64 give its Base64
 * encodings; getPublicKey and getPrivateKey rebuild keys from Base64 X.509 and PKCS#8 encodings.
 * The two endecrypt methods share one loop: the text becomes ISO-8859-1 bytes, is cut into blocks,
 * and each block runs through an RSA/ECB/PKCS1Padding cipher, with the output joined and turned
 * back into a string in the same charset. The public variant falls back to a key loaded lazily
 * from PUBLICKEY_STR when none is passed.
 */
package com.galnovex.iuap.licenseclient.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSA 工具类
 */
public class RSAUtils {

    static final Logger LOGGER = LoggerFactory.getLogger(RSAUtils.class);

    /**
     * 加密算法
     */
    private static final String RSA_ALGORITHM = "RSA";

    /**
     * 加解密算法
     */
    private static final String RSA_CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * 字符集
     */
    public static final Charset CHARSET_STRING = StandardCharsets.ISO_8859_1;

    /**
     * RSA 加密块大小
     * 1024/8=128 ； 128-11(padding)
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * RSA 解密块大小。
     * 密钥的字节数。1024/8=128
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * Base64 X.509 encoding that is parsed on the first call to endecryptDataByPublicKey, whether
     * or not that call passes its own key.
     */
    public static final String PUBLICKEY_STR = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf411qU8ehwvCFf/27gxrizzNN2mGEah341TurDGi4ypG5K+pfCVUtsm8AcRTXMuUsquM4EVe6aAkvPqsbtB/HIAPLKQgQyzeehdsVHqdl9GZpJPbT0mxyzg+o56FecCdjwIptNiHXy61pKDBo/a6S3JvGBAlxHUVwvd4q7lQSHQIDAQAB";

    public static final String PRIVATEKEY_STR = null;

    private static Key PUBLIC_KEY = null;

    private static Key PRIVATE_KEY = null;

    /**
     * 生成密钥对
     */
    public static KeyPair getKeyPair() {
        // A 1024-bit key gives 128-byte blocks, the size both block constants assume.
        try {
            // 创建KeyPairGenerator对象
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
            // 生成公钥 & 私钥对；128字节
            keyPairGenerator.initialize(1024);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            return keyPair;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获得Base64格式的公钥
     */
    public static String getPublicKeyBase64(KeyPair keyPair) {
        String publicKeyStr = Base64.encodeBase64String(keyPair.getPublic().getEncoded());
        return publicKeyStr;
    }

    /**
     * 获得Base64格式的私钥
     */
    public static String getPrivateKeyBase64(KeyPair keyPair) {
        String privateKeyStr = Base64.encodeBase64String(keyPair.getPrivate().getEncoded());
        return privateKeyStr;
    }

    /**
     * 加载公钥
     */
    public static Key getPublicKey(String base64EncodeKey) {
        try {
            // The Base64 text is decoded and read as an X.509 public key encoding, and bad input
            // surfaces as a RuntimeException.
            byte[] encodedKey = Base64.decodeBase64(base64EncodeKey);
            EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            return publicKey;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 加载私钥
     */
    public static Key getPrivateKey(String base64EncodeKey) {
        try {
            byte[] encodedKey = Base64.decodeBase64(base64EncodeKey);
            // The private key must be PKCS#8 encoded, the format getPrivateKeyBase64 produces.
            EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            return privateKey;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 公钥加解密
     *
     * @param encrypt 是否加密
     */
    public static String endecryptDataByPublicKey(Key publicKeyParam, String data, boolean encrypt) {
        try {
            // ISO-8859-1 maps each byte value to exactly one char and back, so ciphertext held in
            // a String survives the round trip; characters outside that charset turn into '?',
            // which is why main URL-encodes its Chinese text first.
            byte[] decodedData = data.getBytes(CHARSET_STRING);

            // The class lock is checked twice so the key is parsed once and then reused by later
            // calls.
            if (null == PUBLIC_KEY) {
                synchronized (RSAUtils.class) {
                    if (null == PUBLIC_KEY) {
                        PUBLIC_KEY = RSAUtils.getPublicKey(PUBLICKEY_STR);
                    }
                }
            }

            // A key passed in takes precedence over the cached one.
            Key key = (null != publicKeyParam ? publicKeyParam : PUBLIC_KEY);
            Cipher cipher = Cipher.getInstance(RSA_CIPHER_ALGORITHM);

            int endeCryptMode = (encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
            cipher.init(endeCryptMode, key);

            // Encrypt blocks are 117 bytes, which is 128 minus 11 bytes of PKCS#1 padding, and
            // decrypt blocks are one full 128-byte ciphertext. Example: 300 input bytes encrypt as
            // blocks of 117, 117 and 66, each giving 128 bytes, for 384 bytes out; decrypting
            // those 384 bytes reads three 128-byte blocks back to 300.
            int maxBlockSize = (encrypt ? MAX_ENCRYPT_BLOCK : MAX_DECRYPT_BLOCK);

            byte[] endecryptedData = new byte[0];
            // Empty data skips the loop and returns an empty string, and the last block may be
            // shorter because subarray clamps its end to the array length.
            for (int i = 0; i < decodedData.length; i += maxBlockSize) {
                byte[] subarray = ArrayUtils.subarray(decodedData, i, i + maxBlockSize);
                // Each doFinal call resets the cipher, so every block is padded and processed on
                // its own.
                byte[] subEndecryptedData = cipher.doFinal(subarray);
                endecryptedData = ArrayUtils.addAll(endecryptedData, subEndecryptedData);
            }
            String ret = new String(endecryptedData, CHARSET_STRING);
            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 私钥加解密
     *
     * @param encrypt 是否加密
     */
    public static String endecryptDataByPrivateKey(Key privateKeyParam, String data, boolean encrypt) {
        try {
            byte[] decodedData = data.getBytes(CHARSET_STRING);
            if (null == PRIVATE_KEY) {
                synchronized (RSAUtils.class) {
                    if (null == PRIVATE_KEY) {
                        // no built-in private key is shipped with the client
                    }
                }
            }

            // Same block loop as the public-key variant, for use with the matching private key;
            // private-key encryption is undone by public-key decryption, and the reverse also
            // holds.
            Key key = (null != privateKeyParam ? privateKeyParam : PRIVATE_KEY);
            Cipher cipher = Cipher.getInstance(RSA_CIPHER_ALGORITHM);

            int endeCryptMode = (encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
            cipher.init(endeCryptMode, key);

            int maxBlockSize = (encrypt ? MAX_ENCRYPT_BLOCK : MAX_DECRYPT_BLOCK);

            byte[] endecryptedData = new byte[0];
            for (int i = 0; i < decodedData.length; i += maxBlockSize) {
                byte[] subarray = ArrayUtils.subarray(decodedData, i, i + maxBlockSize);
                byte[] subEndecryptedData = cipher.doFinal(subarray);
                endecryptedData = ArrayUtils.addAll(endecryptedData, subEndecryptedData);
            }
            String ret = new String(endecryptedData, CHARSET_STRING);
            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Generates a pair, prints its Base64 forms, reloads and prints them again, then sends
     * URL-encoded text through the encrypt and decrypt methods in both directions, logging the raw
     * and decoded output.
     */
    public static void main(String[] args) throws Exception {
        // 生成KeyPair
        KeyPair keyPair = RSAUtils.getKeyPair();

        // Base64格式的公钥
        String publicKeyStr = RSAUtils.getPublicKeyBase64(keyPair);

        // Base64格式的私钥
        String privatekeyStr = RSAUtils.getPrivateKeyBase64(keyPair);

        System.out.println(publicKeyStr);
        System.out.println(privatekeyStr);


        //---------------------------分割线---------------------------
        // 加载公钥
        publicKeyStr = Base64.encodeBase64String(RSAUtils.getPublicKey(publicKeyStr).getEncoded());
        // 加载私钥
        privatekeyStr = Base64.encodeBase64String(RSAUtils.getPrivateKey(privatekeyStr).getEncoded());

        System.out.println(publicKeyStr);
        System.out.println(privatekeyStr);

        String data = "张三" + "Java前端Rsa公钥加密，后端Rsa私钥解密(目前还不支持中文加密解密，其他都行)Java前端Rsa公钥加密，后端Rsa私钥解密(目前还不支持中文加密解密，其他都行)Java前端Rsa公钥加密，后端Rsa私钥解密(目前还不支持中文加密解密，其他都行)Java前端Rsa公钥加密，后端Rsa私钥解密(目前还不支持中文加密解密，其他都行)Java前端Rsa公钥加密，后端Rsa私钥解密(目前还不支持中文加密解密，其他都行)Java前端Rsa公钥加密，后端Rsa私钥解密(目前还不支持中文加密解密，其他都行)";
        // URL-encoding turns the Chinese text into ASCII so it survives the ISO-8859-1 conversion
        // inside the endecrypt methods.
        data = URLEncoder.encode(data, StandardCharsets.UTF_8.name());

        // 公钥加密，私钥解密
        String str = RSAUtils.endecryptDataByPrivateKey(null, RSAUtils.endecryptDataByPublicKey(null, data, true), false);
        LOGGER.info(str);
        LOGGER.info(URLDecoder.decode(str, StandardCharsets.UTF_8.name()));

        // 私钥加密，公钥解密
        str = RSAUtils.endecryptDataByPublicKey(null, RSAUtils.endecryptDataByPrivateKey(null, data, true), false);
        LOGGER.info(str);
        LOGGER.info(URLDecoder.decode(str, StandardCharsets.UTF_8.name()));
    }
}
