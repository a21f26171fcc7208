/*
 * Computes the signature string that signer and verifier share. Both sides must feed the same
 * SignProp text, key and algorithm to get equal hex output.
 */
package com.galnovex.iuap.security.rest.digest.core;

import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;

/**
 * HMAC摘要: 以凭证密钥对签名属性的toString()计算HMAC, 结果为小写十六进制串(可直接放入请求头或URL)。
 */
public class HMACDigestUtils {

    /**
     * @param alg HMAC算法名, 如HmacSHA1、HmacSHA256(UAP.KDF.PRF)
     * @return 签名; key为null时返回null
     */
    public static String hmac(SignProp prop, String key, String alg) throws UAPSecurityException {
        // A null key yields null instead of an exception, so callers must be ready for a missing
        // signature.
        if (key == null) {
            return null;
        }
        if (StringUtils.isBlank(alg)) {
            throw new UAPSecurityException("HMAC算法未配置!");
        }
        try {
            Mac mac = Mac.getInstance(alg);
            // Key and message are both UTF-8 bytes; using any other encoding on one side would
            // change the hash for non-ASCII parameter values.
            mac.init(new SecretKeySpec(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(key), alg));
            return Hex.encodeHexString(mac.doFinal(org.apache.commons.codec.binary.StringUtils.getBytesUtf8(prop.toString())));
        } catch (GeneralSecurityException e) {
            throw new UAPSecurityException(e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new UAPSecurityException(e.getMessage(), e);
        }
    }
}
