/*
 * Commons Pool factory that makes, checks and closes RabbitMQ channels for one queue. All
 * factories share one static connection. It is opened lazily from mq.address, mq.username and
 * mq.password, and opened again when found closed. Each new channel declares its queue before it
 * is used. The pool calls create for new channels, activateObject before lending one, and
 * destroyObject when dropping one.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.rabbitmq.client.Address;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.galnovex.iuap.event.manager.exception.BusinessException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  chanel池工厂 
 */
class ChannelPoolFactory extends BasePooledObjectFactory<Channel>{
	
	protected static Logger logger = LoggerFactory.getLogger(ChannelPoolFactory.class);
	
	/**
	 * Static and volatile, so every queue's factory reuses the same connection and sees a
	 * replacement set by another thread.
	 */
	protected static volatile Connection connection = null;
	
	protected String queueName = null;

	/* (non-Javadoc)
	 * @see org.apache.commons.pool2.BasePooledObjectFactory#create()
	 */
	@Override
	public Channel create() throws Exception {
		if (connection == null || !connection.isOpen()) {
			init();
		}
		Channel channel = connection.createChannel();  
	    channel.queueDeclare(queueName, true, false, false, null);  // 声明队列, 主要为了防止消息接收者先运行此程序, 队列还不存在时创建队列
	    return channel;        
	} 
	
	public void destroyObject(PooledObject<Channel> pooledObject) throws Exception {
		if(pooledObject!=null)
			pooledObject.getObject().close();
	}
	
	public void activateObject(PooledObject<Channel> pooledObject) throws Exception {
          // Throwing here with the close reason makes the pool drop a channel that closed while
          // idle, instead of lending it out.
          if(!pooledObject.getObject().isOpen()) 
              throw new RuntimeException(pooledObject.getObject().getCloseReason());
    }
	
	public PooledObject<Channel> wrap(Channel value) {
		return new DefaultPooledObject<Channel>(value);
	}

	public String getQueueName() {
		return queueName;
	}

	public ChannelPoolFactory(String queueName) {
		super();
		this.queueName = queueName; 
	}
	
	
    /**
     * please use only when initialize
     * @throws IOException
     * @throws TimeoutException
     * @throws BusinessException 
     */
	private synchronized void init() throws IOException, TimeoutException, BusinessException {
		// The method lock is held per factory, so this class lock is what keeps different
		// factories from opening at the same time. The recheck skips opening when another factory
		// already did.
		synchronized (ChannelPoolFactory.class) {
			if(connection!=null && connection.isOpen()) return;
		
			ConnectionFactory factory = new ConnectionFactory();
			Address[] addrs = getAddress();
			factory.setUsername(EventConfigUtil.getPropertie("mq.username"));
			factory.setPassword(EventConfigUtil.getPropertie("mq.password")); 
			connection = factory.newConnection(addrs);
		}
	}
	
	/**
	 * 以“，”区分的host与port组成的地址数组
	 */
	private Address[] getAddress() throws BusinessException {
		String addressStr = EventConfigUtil.getPropertie("mq.address");
		if(addressStr == null ){
			throw new BusinessException("集群地址未配置");
		}
		String[] addrs = addressStr.split(",");
		List<Address> addrsList = new ArrayList<Address>();
		for(String addr : addrs){
			// Each entry must be host:port; for example "mq1:5672,mq2:5673" gives two addresses.
			// An entry without a colon, or with a port that is not a number, throws.
			String[] hostAndPost = addr.split(":");
			
			Address address = new Address(hostAndPost[0],Integer.valueOf(hostAndPost[1]));
			addrsList.add(address);
		}
		
		if(addrsList.size() > 0){
			return addrsList.toArray(new Address[]{});
		}else{
			throw new BusinessException("集群地址未配置");
		}
		
	}
}
