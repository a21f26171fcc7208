/*
 * Builds the request Signer for the CAS client from its properties. It looks up the credential
 * file path under the prefixed key first, falls back to the unprefixed key, and then reads the
 * signing algorithm. It returns a DigestSigner for HMAC or an RSAClientSigner for RSA, and both
 * load the same credential file.
 */
package uap.web.utils.sign;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.client.RSAClientSigner;
import com.galnovex.iuap.security.rest.utils.ClientCredentialGenerator;

import org.jasig.cas.client.util.CommonUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uap.web.utils.CasClientPropertyUtil;

public class CasClientSignFactory {
    private static final Logger logger = LoggerFactory.getLogger(CasClientSignFactory.class);

    public static Signer getSigner(String prefix) throws UAPSecurityException {
        String clientCredientialPath = null;
        if (CommonUtils.isNotBlank(prefix)) {
            // For prefix "order" the key looked up is "order.client.credential.path".
            clientCredientialPath = CasClientPropertyUtil.getPropertyByKey(prefix + "." + "client.credential.path");
        }
        // This branch is also taken when the prefix is blank, because the path is then still null.
        if (CommonUtils.isBlank(clientCredientialPath)) {
            logger.info("find credential file path without prefix.");
            clientCredientialPath = CasClientPropertyUtil.getPropertyByKey("client.credential.path");
        }
        String signAlg = CasClientPropertyUtil.getPropertyByKey("UAP.AUTH.ALG");
        // Both a path and an algorithm are required; if either is blank, the error is logged and
        // thrown as UAPSecurityException before any file is loaded.
        if(CommonUtils.isBlank(clientCredientialPath)||CommonUtils.isBlank(signAlg)){
            String msg = "please check config for credential file url and signalg.";
            logger.error(msg);
            throw new UAPSecurityException(msg);
        }
        logger.info("credential file path is {}.", clientCredientialPath);
        // The comparison is exact and case-sensitive, so "hmac" falls through to the final branch
        // and throws.
        if ("HMAC".equals(signAlg)) {
            return new DigestSigner(ClientCredentialGenerator.loadCredential(clientCredientialPath));
        } else if ("RSA".equals(signAlg)) {
            return new RSAClientSigner(ClientCredentialGenerator.loadCredential(clientCredientialPath));
        } else {
            throw new UAPSecurityException("签名算法" + signAlg + "不匹配!");
        }
    }
}
