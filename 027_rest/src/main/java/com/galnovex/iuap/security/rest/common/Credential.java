/*
 * Immutable holder of an appId, its key and an optional expiry timestamp, which are handed to
 * signers and verifiers.
 */
package com.galnovex.iuap.security.rest.common;

/**
 * 认证凭证: appId, 密钥(HMAC共享密钥或Base64编码的RSA密钥), 过期时间(毫秒时间戳, 为空时不过期)
 */
public class Credential {

    private String appId;
    private String key;
    /**
     * Kept as text; DigestSigner treats a blank value as never expiring and a non-numeric one as
     * already expired.
     */
    private String expiredTs;

    public Credential(String appId, String key, String expiredTs) {
        this.appId = appId;
        this.key = key;
        this.expiredTs = expiredTs;
    }

    public String getAppId() {
        return appId;
    }

    public String getKey() {
        return key;
    }

    public String getExpiredTs() {
        return expiredTs;
    }
}
