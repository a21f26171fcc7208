/*
 * Signs a SignProp with HMAC using the credential's key, after checking that the credential has
 * not expired. The algorithm name is read from configuration on each call.
 */
package com.galnovex.iuap.security.rest.digest.client;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.utils.PropertyUtil;

import org.apache.commons.lang.StringUtils;

/**
 * HMAC签名者: 算法取UAP.KDF.PRF, 凭证过期(expiredTs早于当前时间)时拒绝签名。
 */
public class DigestSigner implements Signer {

    private Credential credential;

    public DigestSigner(Credential credential) {
        this.credential = credential;
    }

    @Override
    public String sign(SignProp prop) throws UAPSecurityException {
        String expiredTs = credential.getExpiredTs();
        // A blank expiredTs means no expiry. Otherwise a non-numeric value, or a timestamp already
        // in the past such as now minus 1000 ms, is refused before any hashing.
        if (StringUtils.isNotBlank(expiredTs)
                && (!StringUtils.isNumeric(expiredTs.trim()) || Long.parseLong(expiredTs.trim()) < System.currentTimeMillis())) {
            throw new UAPSecurityException("凭证" + credential.getAppId() + "已过期!");
        }
        // Returns null when the credential key is null, because hmac does so.
        return HMACDigestUtils.hmac(prop, credential.getKey(), PropertyUtil.getPropertyByKey("UAP.KDF.PRF"));
    }
}
