/*
 * Chooses and builds the request signer from SDK properties. The credential path is looked up as
 * "<prefix>.client.credential.path" first and falls back to the unprefixed
 * "client.credential.path" when the prefix is blank or that key is unset. The value of
 * UAP.AUTH.ALG then selects the signer class: "HMAC" yields a DigestSigner and "RSA" yields an
 * RSAClientSigner. Each call builds a new signer from the loaded credential.
 */
package com.galnovex.iuap.tenant.utils;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.rsa.client.RSAClientSigner;
import com.galnovex.iuap.security.rest.utils.ClientCredentialGenerator;
import com.galnovex.iuap.tenant.tenantsign.DigestSigner;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantClientSignFactory {
	
	private static final Logger logger = LoggerFactory.getLogger(TenantClientSignFactory.class);
	
	public static Signer getSigner(String prefix) throws UAPSecurityException {
		
		String clientCredientialPath = null;
		if(StringUtils.isNotBlank(prefix)) {
			clientCredientialPath = TenantSdkPropertyUtil.getPropertyByKey(prefix + "." + "client.credential.path");
		}
		
		if(StringUtils.isBlank(clientCredientialPath)) {
			logger.info("find credential file path without prefix.");
			clientCredientialPath = TenantSdkPropertyUtil.getPropertyByKey("client.credential.path");
		} 
		String signAlg = TenantSdkPropertyUtil.getPropertyByKey("UAP.AUTH.ALG");
		// If either the path or the algorithm is missing, the method fails with
		// UAPSecurityException rather than returning null.
		if(StringUtils.isBlank(clientCredientialPath) || StringUtils.isBlank(signAlg)){
			String msg = "please check config for credential file url and signalg.";
			logger.error(msg);
			throw new UAPSecurityException(msg);
		}
		logger.info("credential file path is {}.", clientCredientialPath);
		
		// The algorithm names are compared exactly and case-sensitively. A value such as "hmac"
		// reaches the final branch and throws.
		if ("HMAC".equals(signAlg)) {
			return new DigestSigner(ClientCredentialGenerator.loadCredential(clientCredientialPath));
		} else if("RSA".equals(signAlg)) {
            return new RSAClientSigner(ClientCredentialGenerator.loadCredential(clientCredientialPath));
        }else {
			throw new UAPSecurityException("签名算法"+signAlg+"不匹配!");
		}
	}
}
