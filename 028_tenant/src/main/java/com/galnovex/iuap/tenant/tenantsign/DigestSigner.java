/*
 * Signs request properties by HMAC, using the key of the credential given at construction and the
 * algorithm name read from the tenant SDK inner property UAP.KDF.PRF.
 */
package com.galnovex.iuap.tenant.tenantsign;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.tenant.utils.TenantSdkPropertyUtil;

/**
 * 对服务进行签名
 *
 */
public class DigestSigner implements Signer{

    private Credential credential;
    
    /**
     * 设置签名所用的凭证
     * @param credential
     */
    public DigestSigner(Credential credential){
        this.credential = credential;
    }
    
    @Override
    public String sign(SignProp prop) throws UAPSecurityException {
        
        // The algorithm name is read again on every call, and a null credential only fails here,
        // not in the constructor.
        return HMACDigestUtils.hmac(prop, credential.getKey(), TenantSdkPropertyUtil.getInnerPropertyByKey("UAP.KDF.PRF"));
        
    }

}
