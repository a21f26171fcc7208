/*
 * Keeps one Apache Commons Pool of RabbitMQ channels per queue name, in a static map shared by the
 * whole process. get builds a queue's pool on first use, sized from the mq.* settings, then
 * borrows a channel from it. release hands a channel back to that queue's pool, so callers must
 * pair the two calls with the same queue name.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.rabbitmq.client.Channel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 *  chanel池 
 */ 
public class ChannelPool {
	
	
	private static Map<String, GenericObjectPool<Channel>> poolMap = new ConcurrentHashMap<String, GenericObjectPool<Channel>>();
	
	private static Object lockObj = new Object();
	
	public static Channel get(String queueName) throws Exception{
		GenericObjectPool<Channel> pool = poolMap.get(queueName); 
		if(pool == null){
			synchronized (lockObj) {
				// Read again under the lock so that two threads asking for the same new queue
				// build only one pool.
				pool = poolMap.get(queueName); //double check
				if(pool == null){ 
					GenericObjectPoolConfig conf = new GenericObjectPoolConfig();
					// Each setting must be present and numeric; otherwise valueOf throws, no pool
					// is stored, and the next call tries again.
					conf.setMaxTotal(Integer.valueOf(EventConfigUtil.getPropertie("mq.maxtotal"))); 
					conf.setMaxWaitMillis(Long.valueOf(EventConfigUtil.getPropertie("mq.maxwait"))); 
					conf.setMaxIdle(Integer.valueOf(EventConfigUtil.getPropertie("mq.maxidle"))); 
					conf.setMinIdle(Integer.valueOf(EventConfigUtil.getPropertie("mq.minidle"))); 
					conf.setSoftMinEvictableIdleTimeMillis(Long.valueOf(EventConfigUtil.getPropertie("mq.softminevictableidletimemillis"))); 
					conf.setTimeBetweenEvictionRunsMillis(Long.valueOf(EventConfigUtil.getPropertie("mq.timebetweenevictionrunsmillis"))); 
					
					pool = new GenericObjectPool<Channel>(new ChannelPoolFactory(queueName), conf); 
					poolMap.put(queueName, pool);
				}
			}
		}
		return pool.borrowObject();
	}
	
	public static void release(String queueName,Channel channel){
		GenericObjectPool<Channel> pool = poolMap.get(queueName); 
		pool.returnObject(channel);
	}
}
