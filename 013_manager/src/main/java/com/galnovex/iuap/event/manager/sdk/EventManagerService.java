/*
 * Turns mapper rows into lookup maps for event routing. Keys are plain concatenations of source id
 * and event type code, with node code appended in queryUrlInfo, and no separator; put gathers each
 * key's values in first-seen order without repeats. The node key maps come from the node table
 * keyed by node code, where a later row with the same code overwrites an earlier one.
 */
package com.galnovex.iuap.event.manager.sdk;

import com.galnovex.iuap.event.manager.entity.EventListener;
import com.galnovex.iuap.event.manager.entity.EventNode;
import com.galnovex.iuap.event.manager.mybatis.mappers.EventListenerMapper;
import com.galnovex.iuap.event.manager.mybatis.mappers.EventNodeMapper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 路由配置: 事件键为来源编码+事件类型编码(与EventConfigUtil一致)
 */
@Service
public class EventManagerService {

	@Autowired
	private EventListenerMapper eventListenerMapper;

	@Autowired
	private EventNodeMapper eventNodeMapper;

	/** 事件键 -> 订阅的节点编码 */
	public Map<String, Set<String>> queryAllNode() {
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (EventListener listener : eventListenerMapper.queryAllNode()) {
			// Two rows for key S1T1 with nodes n1 and n1 leave just n1; a null source id would
			// appear as the text null inside the key.
			put(result, listener.getSourceid() + listener.getEventtypecode(), listener.getNode_code());
		}
		return result;
	}

	/** 该节点订阅的事件键 -> 接收地址(nodeCode为空时为所有节点) */
	public Map<String, Set<String>> queryEventInfo(String nodeCode) {
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (EventListener listener : eventListenerMapper.queryEventInfo(nodeCode)) {
			put(result, listener.getSourceid() + listener.getEventtypecode(), listener.getUrl());
		}
		return result;
	}

	/** 事件键+节点编码 -> 接收地址 */
	public Map<String, Set<String>> queryUrlInfo() {
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (EventListener listener : eventListenerMapper.queryUrlInfo()) {
			// Node code goes last, e.g. S1 + T1 + n1 gives S1T1n1, so a caller must build the same
			// string to find a node's URLs.
			put(result, listener.getSourceid() + listener.getEventtypecode() + listener.getNode_code(), listener.getUrl());
		}
		return result;
	}

	public Map<String, String> queryKeyByNodeCode() {
		Map<String, String> result = new HashMap<String, String>();
		for (EventNode node : eventNodeMapper.queryAllEventNode()) {
			result.put(node.getNode_code(), node.getKey());
		}
		return result;
	}

	public Map<String, String> queryClientKeyByNodeCode() {
		Map<String, String> result = new HashMap<String, String>();
		for (EventNode node : eventNodeMapper.queryAllEventNode()) {
			result.put(node.getNode_code(), node.getClient_key());
		}
		return result;
	}

	private static void put(Map<String, Set<String>> map, String key, String value) {
		Set<String> values = map.get(key);
		if (values == null) {
			// LinkedHashSet keeps first-seen order and drops repeats, so duplicate rows add
			// nothing.
			values = new LinkedHashSet<String>();
			map.put(key, values);
		}
		values.add(value);
	}
}
