/*
 * Base for RabbitMQ classes that gives each subclass a logger named after its runtime class and
 * lets it borrow a channel from ChannelPool for a queue.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.rabbitmq.client.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  事件订阅 
 */ 
public class AbstractRabbitmq {
	
	protected Logger logger = LoggerFactory.getLogger(getClass()); 
	
	protected Channel getChannel(String queueName) throws Exception{
		Channel channel = ChannelPool.get(queueName);
		return channel; 
	} 
}
