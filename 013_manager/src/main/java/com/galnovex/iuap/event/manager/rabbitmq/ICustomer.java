/*
 * Contract for a message consumer. getCustomer instantiates it from the msg.customer class name.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.galnovex.iuap.event.manager.exception.BusinessException;

/**
 * 消费者接口。启动和停止消费者监听
 */
public interface ICustomer{
	public void startListener() throws BusinessException;
	public void stopListener();
	public boolean isStart();

}
