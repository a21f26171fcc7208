/*
 * Checks an HMAC signature by recomputing it from the properties, the credential's key and the
 * UAP.KDF.PRF setting, which are the same inputs EventDigestSigner uses, and then comparing the
 * two strings.
 */
package com.galnovex.iuap.event.manager.sign;

import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.security.rest.api.Verifier;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDigestVerifier implements Verifier {

    private static Logger logger = LoggerFactory.getLogger(EventDigestVerifier.class);

	private Credential credential;

	public EventDigestVerifier(Credential credential) {
		this.credential = credential;
	}

	@Override
	public boolean verify(String sign, SignProp prop) throws UAPSecurityException {

		try {
			// A missing signature is rejected before any configuration lookup, so it returns false
			// even when the settings are broken.
			if (sign == null) {
				return false;
			}
			String expected = HMACDigestUtils.hmac(prop, credential.getKey(), EventSignConfigUtil.getPropertie("UAP.KDF.PRF"));
			// MessageDigest.isEqual compares the UTF-8 bytes of both strings without stopping
			// early at the first differing byte, and a null recomputed value counts as a mismatch.
			return expected != null && MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8), expected.getBytes(StandardCharsets.UTF_8));
		} catch (BusinessException e) {
			logger.error(e.getMessage(),e);
			throw new UAPSecurityException(e.getMessage());
		}
	}
}
