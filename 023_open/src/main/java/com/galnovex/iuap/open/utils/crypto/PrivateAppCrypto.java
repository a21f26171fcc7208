package com.galnovex.iuap.open.utils.crypto;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Event crypto of a self-built app, which has no encodingAESKey: the AES key is the SHA-256 of its appSecret.
 */
public class PrivateAppCrypto {

  public static EventCrypto newCrypto(String appKey, String appSecret) {
    return new EventCrypto(appSecret, DigestUtils.sha256(appSecret), appKey);
  }
}
