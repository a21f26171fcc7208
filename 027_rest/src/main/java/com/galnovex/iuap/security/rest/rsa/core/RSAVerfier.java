/*
 * Checks signatures over byte arrays with the X.509 public key decoded by RSACryptor, mirroring
 * RSASigner and reading the same UAP.DigitalSignatureAlgorithm property.
 */
package com.galnovex.iuap.security.rest.rsa.core;

import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.utils.PropertyUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * 
 * 公钥验证，公钥需为X509EncodedKeySpec编码方式。
 */
public class RSAVerfier extends RSACryptor {

    public RSAVerfier(byte[] publicKeySpec) throws UAPSecurityException {
        super(KeyType.PUBLIC, publicKeySpec);
    }

    /**
     * Returns false when the signature does not match the data. Signature bytes that are badly
     * formed may instead raise SignatureException.
     */
    public boolean verify(byte[] data, byte[] signedData) throws UAPSecurityException {
        try {
            Signature signatureInstance = Signature
                    .getInstance(PropertyUtil.getPropertyByKey("UAP.DigitalSignatureAlgorithm"));
            signatureInstance.initVerify((PublicKey) getKey());
            signatureInstance.update(data);
            return signatureInstance.verify(signedData);
        } catch (NoSuchAlgorithmException e) {
            // Unlike RSASigner, failures are wrapped by their cause alone, without passing the
            // message separately.
            throw new UAPSecurityException(e);
        } catch (InvalidKeyException e) {
            throw new UAPSecurityException(e);
        } catch (SignatureException e) {
            throw new UAPSecurityException(e);
        }
    }
}
