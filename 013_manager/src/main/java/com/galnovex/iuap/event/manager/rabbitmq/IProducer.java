/*
 * Contract for publishing an event. getProducer instantiates one shared implementation from
 * msg.producer.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.manager.exception.BusinessException;

/**
 * 生产者接口
 */
public interface IProducer {
	public void send(BusinessEvent businessEvent)  throws BusinessException;

}
