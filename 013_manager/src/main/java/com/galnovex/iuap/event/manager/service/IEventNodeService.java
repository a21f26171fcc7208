/*
 * Contract for fetching one event node by its code, implemented through the node mapper.
 */
package com.galnovex.iuap.event.manager.service;

import com.galnovex.iuap.event.manager.entity.EventNode;

public interface IEventNodeService {

	public EventNode queryEventNodeByCode(String nodeCode);
}
