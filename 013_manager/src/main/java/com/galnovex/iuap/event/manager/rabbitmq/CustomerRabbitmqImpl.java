/*
 * Starts the RabbitMQ consumers through CustomerRabbitmqTask and remembers that it did; isStart
 * stays false if starting throws.
 */
package com.galnovex.iuap.event.manager.rabbitmq;

import com.galnovex.iuap.event.manager.exception.BusinessException;

public class CustomerRabbitmqImpl implements ICustomer{

	private boolean isStart;
	
	@Override
	public void startListener() throws BusinessException {
		new CustomerRabbitmqTask().startListener();
		isStart = true;
	}

	@Override
	public void stopListener() {
		//todo mq 停止
	}

	@Override
	public boolean isStart() {
		return isStart;
	}
	
}
