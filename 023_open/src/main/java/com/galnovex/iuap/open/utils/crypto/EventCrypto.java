package com.galnovex.iuap.open.utils.crypto;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Opens an event push: the signature is the SHA-1 hex of the sorted secret, timestamp, nonce and cipher text;
 * the cipher text is AES-CBC (IV: the key's first 16 bytes) over 16 random bytes, the message length (4 bytes,
 * big-endian), the message and the receiving app's key.
 */
public class EventCrypto {

  private final String secret;
  private final byte[] aesKey;
  private final String receiveKey;

  public EventCrypto(String secret, byte[] aesKey, String receiveKey) {
    this.secret = secret;
    this.aesKey = aesKey;
    this.receiveKey = receiveKey;
  }

  public String decryptMsg(EncryptionHolder holder) {
    String[] parts = {secret, holder.getTimestamp(), holder.getNonce(), holder.getEncrypt()};
    Arrays.sort(parts);
    if (!DigestUtils.sha1Hex(String.join("", parts)).equals(holder.getMsgSignature())) {
      throw new RuntimeException("事件签名校验失败");
    }
    byte[] plain;
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(Arrays.copyOfRange(aesKey, 0, 16)));
      plain = cipher.doFinal(Base64.decodeBase64(holder.getEncrypt()));
    } catch (Exception e) {
      throw new RuntimeException("事件解密失败", e);
    }
    int length = ByteBuffer.wrap(plain, 16, 4).getInt();
    String msg = new String(plain, 20, length, StandardCharsets.UTF_8);
    String key = new String(plain, 20 + length, plain.length - 20 - length, StandardCharsets.UTF_8);
    if (!key.equals(receiveKey)) {
      throw new RuntimeException("事件不属于本应用");
    }
    return msg;
  }
}
