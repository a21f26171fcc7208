/*
 * Defines the client side of request signing: it turns a SignProp into a signature string or fails
 * with UAPSecurityException.
 */
package com.galnovex.iuap.security.rest.api;

import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

/**
 * 客户端签名者: 对请求的签名属性计算签名
 */
public interface Signer {

    String sign(SignProp prop) throws UAPSecurityException;
}
