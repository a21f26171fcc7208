/*
 * Holds shared SDK helpers; its one method hashes a string with SHA-1 and returns the digest as
 * hex text.
 */
package com.galnovex.iuap.tenant.sdk;

import org.springside.modules.security.utils.Digests;
import org.springside.modules.utils.Encodes;

/**
 * SDK共用工具类
 *
 */
public class SDKUtils {
	

	
	/**
	 * sha1编码
	 * @param string
	 * @return
	 */
	public static String encodeUsingSHA(String string){
	   // getBytes uses the platform default charset, and a null string throws
	   // NullPointerException; the 20-byte SHA-1 digest becomes 40 hex characters.
	   byte[] hashPassword = Digests.sha1(string.getBytes());
	   String result = Encodes.encodeHex(hashPassword);
	   return result;
    }
	
	
	
}
