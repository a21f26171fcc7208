package com.galnovex.iuap.open.utils.crypto;

import org.apache.commons.codec.binary.Base64;

/**
 * Event crypto of a suite (ISV) app: the AES key is its 43-character Base64 encodingAESKey.
 */
public class IsvEventCrypto extends EventCrypto {

  public IsvEventCrypto(String suiteSecret, String encodingAESKey, String suiteKey) {
    super(suiteSecret, Base64.decodeBase64(encodingAESKey + "="), suiteKey);
  }
}
