/*
 * HMAC signer that signs a SignProp with the key of the credential given at construction.
 */
package uap.web.utils.sign;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import uap.web.utils.CasClientPropertyUtil;

public class DigestSigner implements Signer {
    private Credential credential;

    public DigestSigner(Credential credential) {
        this.credential = credential;
    }

    public String sign(SignProp prop) throws UAPSecurityException {
        // The PRF name is read from the inner properties on each sign call rather than kept in a
        // field.
        return HMACDigestUtils.hmac(prop, this.credential.getKey(), CasClientPropertyUtil.getInnerPropertyByKey("UAP.KDF.PRF"));
    }
}
