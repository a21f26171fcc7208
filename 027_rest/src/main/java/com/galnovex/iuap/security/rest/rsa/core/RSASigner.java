/*
 * Signs byte arrays with the PKCS#8 private key decoded by RSACryptor, using the signature
 * algorithm named in the UAP.DigitalSignatureAlgorithm property.
 */
package com.galnovex.iuap.security.rest.rsa.core;

import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.utils.PropertyUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

public class RSASigner extends RSACryptor {

    public RSASigner(byte[] privateKeySpec) throws UAPSecurityException {
        super(KeyType.PRIVATE, privateKeySpec);
    }

    public byte[] sign(byte[] data) throws UAPSecurityException {
        try {
            // A new Signature object is made on each call, so the algorithm name is read again
            // every time and calls share no signing state. An unknown name, a rejected key or a
            // signing error is rethrown as UAPSecurityException.
            Signature signatureInstance = Signature
                    .getInstance(PropertyUtil.getPropertyByKey("UAP.DigitalSignatureAlgorithm"));
            signatureInstance.initSign((PrivateKey) getKey());
            signatureInstance.update(data);
            // The verifying side must use the same algorithm name for these bytes to check out.
            return signatureInstance.sign();
        } catch (InvalidKeyException e) {
            throw new UAPSecurityException(e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            throw new UAPSecurityException(e.getMessage(), e);
        } catch (SignatureException e) {
            throw new UAPSecurityException(e.getMessage(), e);
        }
    }
}
