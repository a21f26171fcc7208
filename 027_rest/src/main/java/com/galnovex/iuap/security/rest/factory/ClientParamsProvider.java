/*
 * Supplies a signer with its credential and an algorithm name such as HMAC.
 */
package com.galnovex.iuap.security.rest.factory;

import com.galnovex.iuap.security.rest.common.Credential;

/**
 * 提供签名所需的参数: 认证凭证和签名算法(HMAC、RSA)
 */
public interface ClientParamsProvider {

    Credential getCredential();

    String getSignAlg();
}
