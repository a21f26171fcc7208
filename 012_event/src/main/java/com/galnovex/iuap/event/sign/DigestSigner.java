/*
 * Signs event message requests by computing an HMAC-SHA1 over a SignProp, keyed with the secret
 * from the credential given at construction; EventDispatcher creates one per send from its
 * configured appId and key.
 */
package com.galnovex.iuap.event.sign;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.digest.core.HMACDigestUtils;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

/**事件消息发送签名器
 */
public class DigestSigner implements Signer {

	private Credential credential;
	
	public DigestSigner(Credential credential) {
		this.credential = credential;
	}
	
	/**
	 * 对需要请求的参数进行签名
	 * @param prop
	 * @return
	 */
	@Override
	public String sign(SignProp prop)throws UAPSecurityException {
		return HMACDigestUtils.hmac(prop, credential.getKey(),
                "HmacSHA1");
	}

}
