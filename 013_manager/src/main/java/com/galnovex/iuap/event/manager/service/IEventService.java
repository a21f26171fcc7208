/*
 * Contract for persisting one failed event delivery; the implementation turns database failures
 * into BusinessException.
 */
package com.galnovex.iuap.event.manager.service;

import com.galnovex.iuap.event.manager.entity.EventRecord;
import com.galnovex.iuap.event.manager.exception.BusinessException;

public interface IEventService {

	/** 保存发送失败的事件, 保存不成功时抛出BusinessException */
	public void insertEventRecord(EventRecord eventRecord) throws BusinessException;
}
