/*
 * Passes each fired event straight to the shared producer from EventConfigUtil; no routing or
 * checks happen here.
 */
package com.galnovex.iuap.event.manager.sdk;

import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.event.manager.rabbitmq.EventConfigUtil;

/**
 * 事件中心的事件分发: 交给消息生产者, 由它发往订阅了该事件类型的每个节点的队列
 */
public class EventDispatcher {

	public static void fireEvent(BusinessEvent businessEvent) throws BusinessException {
		EventConfigUtil.getProducer().send(businessEvent);
	}
}
