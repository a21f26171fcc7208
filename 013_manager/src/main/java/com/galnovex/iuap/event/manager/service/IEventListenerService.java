/*
 * Contract for listing node codes; EventListenerServiceImpl implements it from the listener
 * mapper.
 */
package com.galnovex.iuap.event.manager.service;

import java.util.List;

public interface IEventListenerService {

	/** 有接收地址的节点编码(即需要消费的队列) */
	public List<String> queryAllUrlNode();
}
