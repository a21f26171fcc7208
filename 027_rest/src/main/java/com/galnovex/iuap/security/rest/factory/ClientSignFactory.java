/*
 * Builds a client-side Signer, either from property-file settings or from parameters the caller
 * supplies. It picks an HMAC-based DigestSigner or an RSAClientSigner by the algorithm name. Both
 * entry points check their inputs first. They throw UAPSecurityException when the credential
 * source or the algorithm is missing, or when the algorithm names neither HMAC nor RSA.
 */
package com.galnovex.iuap.security.rest.factory;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.digest.client.DigestSigner;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.client.RSAClientSigner;
import com.galnovex.iuap.security.rest.utils.ClientCredentialGenerator;
import com.galnovex.iuap.utils.PropertyUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientSignFactory {

    private static final Logger logger = LoggerFactory.getLogger(ClientSignFactory.class);

    /*
     * **自动查找属性文件中的配置，提供签名者
     * 
     * 其中：urlPrefix代表配置文件中凭证文件路径配置项的前缀，可传递空字符串""，此时使用无前缀的配置项
     */
    public static Signer getSigner(String urlPrefix) throws UAPSecurityException {
        // The prefixed key is tried first, and lookup falls back to the plain key when urlPrefix
        // is blank or that key yields nothing. For example, prefix "order" reads
        // "order.client.credential.path" before "client.credential.path".
        String pathPropName = null;
        String path = null;
        if (StringUtils.isNotBlank(urlPrefix)) {
            pathPropName = urlPrefix + "." + "client.credential.path";
            path = PropertyUtil.getPropertyByKey(pathPropName);
        }
        if (StringUtils.isBlank(path)) {
            logger.info("find credential file path without prefix.");
            pathPropName = "client.credential.path";
            path = PropertyUtil.getPropertyByKey(pathPropName);
        }
        String signAlg = PropertyUtil.getPropertyByKey("UAP.AUTH.ALG");
        // Both the path and the algorithm must be non-blank, and this check runs before any
        // credential file is loaded, so a misconfiguration fails here with a single message.
        if (StringUtils.isBlank(path) || StringUtils.isBlank(signAlg)) {
            String msg = "please check config for credential file url and signalg.";
            logger.error(msg);
            throw new UAPSecurityException(msg);
        }
        logger.info("credential file path is {}.", path);
        // The match is exact and case-sensitive, so values such as "hmac" or " HMAC" pass the
        // blank check but fall through to the mismatch exception.
        if ("HMAC".equals(signAlg)) {
            return new DigestSigner(ClientCredentialGenerator.loadCredential(path));
        } else if ("RSA".equals(signAlg)) {
            return new RSAClientSigner(ClientCredentialGenerator.loadCredential(path));
        }
        throw new UAPSecurityException("签名算法" + signAlg + "不匹配!");
    }

    /*
     * **提供签名时所需要的参数，构造不同签名者
     * 
     * 其中：credential为认证凭证；
     *      signAlg为签名算法，HMAC、RSA可选
     */
    public static Signer getSigner(ClientParamsProvider provider) throws UAPSecurityException {
        // Unlike the property-based overload, no file is read here, and the provider's credential
        // goes to the signer as it is.
        Credential credential = provider.getCredential();
        String signAlg = provider.getSignAlg();
        if (credential == null || StringUtils.isBlank(signAlg)) {
            String msg = "please check params for credential and signalg.";
            logger.error(msg);
            throw new UAPSecurityException(msg);
        }
        // Algorithm names are matched exactly as in the other overload, so both paths accept only
        // "HMAC" and "RSA".
        if ("HMAC".equals(signAlg)) {
            return new DigestSigner(credential);
        } else if ("RSA".equals(signAlg)) {
            return new RSAClientSigner(credential);
        }
        throw new UAPSecurityException("签名算法" + signAlg + "不匹配!");
    }

}
