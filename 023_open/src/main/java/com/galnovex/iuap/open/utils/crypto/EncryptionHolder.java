package com.galnovex.iuap.open.utils.crypto;

/**
 * An encrypted event push as the open platform posts it: the Base64 cipher text, its signature, and the
 * timestamp and nonce the signature covers.
 */
public class EncryptionHolder {

  private String encrypt;
  private String msgSignature;
  private String timestamp;
  private String nonce;

  public String getEncrypt() {
    return encrypt;
  }

  public void setEncrypt(String encrypt) {
    this.encrypt = encrypt;
  }

  public String getMsgSignature() {
    return msgSignature;
  }

  public void setMsgSignature(String msgSignature) {
    this.msgSignature = msgSignature;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public String getNonce() {
    return nonce;
  }

  public void setNonce(String nonce) {
    this.nonce = nonce;
  }
}
