/*
 * Keeps a set number of RabbitMQ consumers on every configured event queue and forwards each
 * message to a listener URL over HTTP. A timer creates the consumers and replaces any whose
 * channel has closed. Each consumer decodes the serialized BusinessEvent and posts it, signed when
 * the queue has a key. It acks the message when the reply carries success "true". A message that
 * fails or has no URL is saved as an event record and then acked, or requeued if saving fails.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.galnovex.iuap.event.BusinessEvent;
import com.galnovex.iuap.event.manager.entity.EventRecord;
import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.event.manager.service.IEventService;
import com.galnovex.iuap.event.manager.sign.HttpRequestUtil;
import com.galnovex.iuap.event.manager.utils.SpringContextUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.io.serialization.ValidatingObjectInputStream;
import org.apache.commons.lang.SerializationException;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONObject;

/**
 *  事件订阅 
 */
public class CustomerRabbitmqTask extends AbstractRabbitmq{

	
	/**
	 * 	开始事件监听 
	 * @throws BusinessException 
	 */ 
	public void startListener() throws BusinessException{
		// Read once at start; a later change to mq.customerNum does not resize the slot arrays of
		// queues already seen.
		final int consumerCount = getConsumerCount();
		// Only the single Timer thread touches this map, so a plain HashMap is enough; it maps
		// each queue name to its consumer slots.
		final Map<String, DefaultConsumer[]> customerMap = new HashMap<String, DefaultConsumer[]>();
		
		Timer timer = new Timer();
		
		// The first run comes after one second, then one every minute; a queue added to the
		// configuration later gets consumers on the next run.
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				String[] queueNames = EventConfigUtil.getAllNode();
				if(queueNames != null && queueNames.length > 0){
					for(String queueName : queueNames){
						logger.debug(" [" + queueName + "] Waiting for messages. ");
						try {
							DefaultConsumer[] consumers = customerMap.get(queueName);
							if(consumers == null){
								consumers = new DefaultConsumer[consumerCount];
								customerMap.put(queueName, consumers);
							}
							for(int i=0;i<consumers.length;i++){
								if(consumers[i] == null || !consumers[i].getChannel().isOpen()){
									// The dead channel goes back to its pool, where activateObject
									// rejects it the next time it is borrowed.
									if(consumers[i] != null)
										ChannelPool.release(queueName,consumers[i].getChannel());
									logger.debug("init MQ Customer");
									Channel channel = getChannel(queueName);
									// Allows at most one unacknowledged message per consumer, so a
									// slow HTTP call holds back only this consumer's deliveries.
									channel.basicQos(1);
									consumers[i] = new EventConsumer(channel,queueName);
							        // With autoAck false, each message stays on the broker until
							        // handleDelivery acks or nacks it.
							        channel.basicConsume(queueName, false, consumers[i]);
								}
							}
						} catch (Exception e) {
							// A failure stops work on this queue for this run only; later queues
							// and the next run carry on.
							logger.error("MQ消费者守护线程出现异常,稍后将重新调度", e);
						} 
					}
				}
			}
		}, 1000, 1*60*1000);
		
	}
	
	/**
	 * 消费者个数(默认为1)
	 * @return
	 * @throws BusinessException 
	 */
	private int getConsumerCount() throws BusinessException{
		// For example, "3" gives three consumers, null or "abc" or "-2" gives one, and "0" gives
		// none.
		String consumerNum = EventConfigUtil.getPropertie("mq.customerNum");
		if(consumerNum != null && StringUtils.isNumeric(consumerNum))
			return Integer.valueOf(consumerNum);
		
		return 1;
	}
	
	/**
	 * Reads a queued or stored event. Only the event and java.lang values (the text or number a
	 * request gives as userObject) are resolved; any other class fails as a malformed body does.
	 */
	public static BusinessEvent readEvent(byte[] body) {
		try {
			return (BusinessEvent) new ValidatingObjectInputStream(new ByteArrayInputStream(body))
					.accept(BusinessEvent.class).accept("java.lang.*").readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Wrapped as an unchecked exception, so in handleDelivery it escapes before the
			// message is acked or nacked.
			throw new SerializationException(e);
		}
	}

	private class EventConsumer extends DefaultConsumer{

		private String queueName;
		/**
		 * @param channel
		 */
		public EventConsumer(Channel channel,String queueName) {
			super(channel);
			this.queueName = queueName;
		}
		
		@Override
		public void handleDelivery(String consumerTag, Envelope envelope,AMQP.BasicProperties properties, byte[] body)throws IOException {
			BusinessEvent businessEvent = readEvent(body);
			logger.debug(" [" + queueName + "] Received message, data=" + businessEvent);
			
			// An empty key selects the plain POST and any other key the signed one; only the first
			// URL is used.
			String clientKey = EventConfigUtil.getKey(queueName);
			String[] RequestUrls = EventConfigUtil.getRequestUrls(businessEvent, queueName);
			boolean success = true;
			if(RequestUrls != null && RequestUrls.length > 0){
				try{
					String url = RequestUrls[0];
					String returnMsg = null;
					if(StringUtils.isEmpty(clientKey)){
						//非签名过的请求
						returnMsg = HttpRequestUtil.doPostRequest(businessEvent, url);
					}else{
						//签名过的请求
						returnMsg = HttpRequestUtil.doSignPostRequest(businessEvent, url,clientKey,queueName);
					}
					
					// A body that cannot be parsed, or one with no success field, throws, and the
					// catch counts that as a failure.
					JSONObject jsonObject = new JSONObject(returnMsg);// 首先转成json格式字符串
					String result = jsonObject.getString("success");
					if(result==null||!result.equals("true")){
						logger.debug("request not successfully [" + businessEvent + "]");
						success = false;
					}
				}catch(Exception e){
					success = false;
					logger.error("event handleDelivery error ,businessEvent" + businessEvent, e);
				}finally{
					logger.debug(" [" + queueName + ", businessEvent" + businessEvent + "] Done");
					// Runs whether the request succeeded, failed or threw, so every delivery that
					// has URLs is either acked or passed to storeOrRequeue.
					if(success){
						//执行成功
						getChannel().basicAck(envelope.getDeliveryTag(), false);
					}else{
						// 请求非成功,存储
						storeOrRequeue(envelope, body);
					}
				}
			}else{
				// 无请求地址,存储
				storeOrRequeue(envelope, body);
			}
		}

		private void storeOrRequeue(Envelope envelope, byte[] body) throws IOException {
			try {
				// Saves before acking, so the message leaves the queue only once a record of it
				// exists.
				saveEventRecord(body,queueName); 
				getChannel().basicAck(envelope.getDeliveryTag(), false);
			} catch (BusinessException e) {
				logger.error(e.getMessage(),e);
				//抛异常,消息重新进入队列
				getChannel().basicNack(envelope.getDeliveryTag(), false, true);
			}
		}
		
		/**
		 * 保存事件记录
		 * @param businessEvent
		 * @param queueName
		 * @throws BusinessException 
		 */
		private void saveEventRecord(byte[] businessEvent,String queueName) throws BusinessException{
			// Fetched by bean name from the Spring context on each call, since this consumer is
			// created with new and gets nothing injected.
			IEventService eventService = (IEventService)SpringContextUtil.getBean("eventServiceImpl");
			EventRecord eventRecord = new EventRecord();
			eventRecord.setId(UUID.randomUUID().toString());
			eventRecord.setNode_code(queueName);
			eventRecord.setTry_times(0);
			// SimpleDateFormat is not thread-safe, so a new instance per call keeps consumers on
			// different threads apart.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			eventRecord.setTs(sdf.format(date));
			// Stores the raw serialized bytes rather than the decoded event, so readEvent can
			// rebuild the event later.
			eventRecord.setEvent_content(businessEvent);
			
			eventService.insertEventRecord(eventRecord); 
		}
	}
}
