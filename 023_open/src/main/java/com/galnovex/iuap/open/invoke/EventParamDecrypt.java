/*
 * Turns an encrypted event payload into an EventContent: one method decrypts with a suite-based
 * crypto built from key, secret and AES key, the other with a crypto for self-built applications
 * made from app key and secret. Both parse the decrypted text as JSON with a new ObjectMapper per
 * call and rethrow parse failures unchecked.
 */
package com.galnovex.iuap.open.invoke;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.open.module.EventContent;
import com.galnovex.iuap.open.utils.crypto.EncryptionHolder;
import com.galnovex.iuap.open.utils.crypto.EventCrypto;
import com.galnovex.iuap.open.utils.crypto.IsvEventCrypto;
import com.galnovex.iuap.open.utils.crypto.PrivateAppCrypto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 参数解密
 *
 */
public class EventParamDecrypt {

  private final static Logger log = LoggerFactory.getLogger(EventParamDecrypt.class);

  public static EventContent paramDecrypt(EncryptionHolder params, String suitKey, String suitSecret, String encodingAESKey) {
    // Constructor argument order is secret, AES key, then suite key, unlike this method's own
    // parameter order.
    IsvEventCrypto crypto = new IsvEventCrypto(suitSecret, encodingAESKey, suitKey);
    ObjectMapper objectMapper = new ObjectMapper();
    // Decryption runs before the try, so its exceptions propagate without the parse-failure
    // logging.
    String decryptMessage = crypto.decryptMsg(params);
    EventContent eventContent = null;
    try {
      eventContent = objectMapper.readValue(decryptMessage, EventContent.class);
    } catch (JsonProcessingException e) {
      log.error("反序列化消息内容对象失败", e);
      throw new RuntimeException(e.getMessage(), e);
    }
    return eventContent;
  }

  /**
   * 自研应用事件消息解密
   */
  public static EventContent selfAppParamDecrypt(EncryptionHolder params, String appKey, String appSecret) {
    EventCrypto crypto = PrivateAppCrypto.newCrypto(appKey, appSecret);
    ObjectMapper objectMapper = new ObjectMapper();
    String decryptMessage = crypto.decryptMsg(params);
    EventContent eventContent = null;
    try {
      eventContent = objectMapper.readValue(decryptMessage, EventContent.class);
    } catch (JsonProcessingException e) {
      log.error("反序列化消息内容对象失败", e);
      throw new RuntimeException(e.getMessage(),e);
    }
    return eventContent;
  }
}
