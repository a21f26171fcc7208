/*
 * Stores a failed delivery through the record mapper, turning Spring's DataAccessException into a
 * BusinessException that carries the record's text and the cause.
 */
package com.galnovex.iuap.event.manager.service.impl;

import com.galnovex.iuap.event.manager.entity.EventRecord;
import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.event.manager.mybatis.mappers.EventRecordMapper;
import com.galnovex.iuap.event.manager.service.IEventService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class EventServiceImpl implements IEventService {

	@Autowired
	private EventRecordMapper eventRecordMapper;

	@Override
	public void insertEventRecord(EventRecord eventRecord) throws BusinessException {
		try {
			eventRecordMapper.insert(eventRecord);
		} catch (DataAccessException e) {
			// Only data-access failures are translated; any other runtime exception from the
			// mapper passes up unchanged.
			throw new BusinessException("事件记录保存失败:" + eventRecord, e);
		}
	}
}
