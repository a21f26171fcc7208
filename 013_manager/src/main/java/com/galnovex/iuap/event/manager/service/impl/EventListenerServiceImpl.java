/*
 * Reduces the listener rows from the mapper's queryAllUrlNode to their node codes, in the mapper's
 * order, for callers that need only the codes.
 */
package com.galnovex.iuap.event.manager.service.impl;

import com.galnovex.iuap.event.manager.entity.EventListener;
import com.galnovex.iuap.event.manager.mybatis.mappers.EventListenerMapper;
import com.galnovex.iuap.event.manager.service.IEventListenerService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventListenerServiceImpl implements IEventListenerService {

	@Autowired
	private EventListenerMapper eventListenerMapper;

	@Override
	public List<String> queryAllUrlNode() {
		List<String> nodes = new ArrayList<String>();
		// Duplicate codes are kept as they come, and an empty mapper result gives an empty list
		// rather than null.
		for (EventListener listener : eventListenerMapper.queryAllUrlNode()) {
			nodes.add(listener.getNode_code());
		}
		return nodes;
	}
}
