/*
 * Holds an RSA key decoded from encoded bytes together with a KeyFactory, as the base that
 * RSASigner and RSAVerfier extend. The constructor obtains the factory first. It then decodes the
 * bytes as PKCS#8 for a private key or X.509 for a public key, so subclasses read a ready key
 * through getKey. A static helper generates a new key pair and returns both halves as Base64 text
 * in those same encodings.
 */
package com.galnovex.iuap.security.rest.rsa.core;

import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.utils.PropertyUtil;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * RSA算法基类:
 * 私钥字节使用PKCS#8编码(PKCS8EncodedKeySpec)
 * 公钥字节使用X509编码(X509EncodedKeySpec)
 */
public class RSACryptor {

    private static final Logger logger = LoggerFactory.getLogger(RSACryptor.class);

    public enum KeyType {
        PRIVATE, PUBLIC
    }

    /**
     * Default modulus size in bits, used when UAP.DigitalSignatureKeyLength cannot be read as an
     * integer.
     */
    public static final int KEY_LEN = 1024;
    private KeyFactory keyFactory;
    private Key key;

    public RSACryptor(KeyType keyType, byte[] keySpec) throws UAPSecurityException {
        try {
            // The factory must exist before initializeKey runs, because key decoding goes through
            // getKeyFactory.
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new UAPSecurityException(e.getMessage(), e);
        }
        initializeKey(keyType, keySpec);
    }

    private void initializeKey(KeyType keyType, byte[] keySpec) throws UAPSecurityException {
        try {
            switch (keyType) {
            case PRIVATE: {
                PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(keySpec);
                key = getKeyFactory().generatePrivate(privateKeySpec);
                break;
            }
            case PUBLIC: {
                X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keySpec);
                key = getKeyFactory().generatePublic(publicKeySpec);
                break;
            }
            default:
                // Neither enum value reaches this branch, and a null keyType fails at the switch
                // with a NullPointerException first.
                throw new IllegalArgumentException("Invalid RSAKeyType!");
            }
        } catch (InvalidKeySpecException e) {
            // Malformed or wrongly encoded key bytes surface here, wrapped with their original
            // message and cause.
            throw new UAPSecurityException(e.getMessage(), e);
        }
    }

    /*
     * **生成RSA密钥对
     */
    public static RSAKeyPair generateKey() throws UAPSecurityException {
        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new UAPSecurityException(e.getMessage(), e);
        }
        int UAP_KEY_LEN = KEY_LEN;
        try {
            // Any failure to read or parse the setting falls back to KEY_LEN. For example, "2048"
            // yields a 2048-bit pair, while "abc" or a missing value yields 1024.
            UAP_KEY_LEN = Integer.parseInt(PropertyUtil.getPropertyByKey("UAP.DigitalSignatureKeyLength"));
        } catch (Exception e) {
            UAP_KEY_LEN = KEY_LEN;
            logger.warn("获取秘钥长度配置参数失败,使用默认参数" + UAP_KEY_LEN);
        }
        keyPairGenerator.initialize(UAP_KEY_LEN);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private key,
        // which after Base64 decoding match what the constructor expects.
        String publicKeyText = Base64.encodeBase64String(publicKey.getEncoded());
        String privateKeyText = Base64.encodeBase64String(privateKey.getEncoded());
        return new RSAKeyPair(publicKeyText, privateKeyText);
    }

    protected KeyFactory getKeyFactory() {
        return keyFactory;
    }

    protected Key getKey() {
        return key;
    }
}
