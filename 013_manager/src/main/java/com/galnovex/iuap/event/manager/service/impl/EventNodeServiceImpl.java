/*
 * Looks up an event node by code through the mapper's findById, passing the code straight through
 * as the key.
 */
package com.galnovex.iuap.event.manager.service.impl;

import com.galnovex.iuap.event.manager.entity.EventNode;
import com.galnovex.iuap.event.manager.mybatis.mappers.EventNodeMapper;
import com.galnovex.iuap.event.manager.service.IEventNodeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventNodeServiceImpl implements IEventNodeService {

	@Autowired
	private EventNodeMapper eventNodeMapper;

	@Override
	public EventNode queryEventNodeByCode(String nodeCode) {
		// The mapper's result goes back unchanged, with no check for a missing node.
		return eventNodeMapper.findById(nodeCode);
	}
}
