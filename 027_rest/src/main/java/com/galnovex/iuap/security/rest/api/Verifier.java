/*
 * Defines the server side of signing: it checks a received signature against a SignProp the server
 * rebuilds, and answers true or false.
 */
package com.galnovex.iuap.security.rest.api;

import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

/**
 * 服务端验签者: 由服务端重新构造的签名属性验证客户端的签名
 */
public interface Verifier {

    boolean verify(String sign, SignProp prop) throws UAPSecurityException;
}
