/*
 * Pairs two key strings; in the tests the private one signs through a Credential and the public
 * one verifies.
 */
package com.galnovex.iuap.security.rest.rsa.core;

/**
 * RSA密钥对: Base64编码的X509公钥和PKCS#8私钥
 */
public class RSAKeyPair {

    private String publicKey;
    private String privateKey;

    public RSAKeyPair(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
