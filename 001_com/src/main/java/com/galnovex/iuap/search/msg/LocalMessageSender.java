package com.galnovex.iuap.search.msg;

import com.galnovex.iuap.search.query.exception.SearchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands each update message straight to a MessageConsumer in the same program, so the update is
 * applied before sendDoc returns. The destination is only logged.
 */
public class LocalMessageSender implements MessageSender {

  private final static Logger logger = LoggerFactory.getLogger(LocalMessageSender.class);

  private MessageConsumer consumer;

  @Override
  public void sendDoc(String destination, String content) throws SearchException {
    if (logger.isDebugEnabled()) {
      logger.debug("send msg to {}", destination);
    }
    consumer.onMessage(content);
  }

  public MessageConsumer getConsumer() {
    return consumer;
  }

  public void setConsumer(MessageConsumer consumer) {
    this.consumer = consumer;
  }
}
