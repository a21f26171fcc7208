/*
 * Publishes a business event to each RabbitMQ queue that EventConfigUtil lists for the event's
 * source ID and event type. Each queue's channel is taken from and returned to a per-queue pool.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.MessageProperties;
import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.manager.exception.BusinessException;

import java.util.Arrays;

import org.apache.commons.lang.SerializationUtils;

public class ProducerRabbitmqImpl extends AbstractRabbitmq implements
		IProducer {
	
	@Override
	public void send(BusinessEvent businessEvent)  throws BusinessException{
		String[] queueArray = EventConfigUtil.getCustomers(businessEvent);
		// A null array means the routing config is not loaded yet or has no entry for the event.
		// Both cases return quietly.
		if (queueArray == null || queueArray.length < 1) {
			logger.debug("have no target node need to send msg. event="+businessEvent);
			return;
		}
		for(String queueName:queueArray){
			Channel channel = null;
			try {
				channel = this.getChannel(queueName);
				// The empty exchange name routes straight to the queue named queueName. The body
				// is the Java-serialized event, marked persistent.
				channel.basicPublish("", queueName,
						MessageProperties.PERSISTENT_TEXT_PLAIN,
						SerializationUtils.serialize(businessEvent));
				logger.debug(" [" + queueName + "] Sent message : '" + businessEvent + "'");
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				// The first failure stops the loop: queues earlier in the array already have the
				// message, and later ones never get it.
				throw new BusinessException(e.getMessage());
			} finally {
				// The channel goes back through ChannelPool.release after a failure as well as
				// after a success.
				if (channel != null) {
					ChannelPool.release(queueName, channel);
				}
			}
		}
		logger.debug(" Sent message over. queues="+Arrays.toString(queueArray));
	}
}
