/*
 * One event subscription row: a node that subscribes to an event type, the URL it receives events
 * at, an enabled flag, and the source id and event type code that EventManagerService concatenates
 * into the event key.
 */
package com.galnovex.iuap.event.manager.entity;

import java.io.Serializable;

/**
 * 事件监听: 订阅某事件类型的节点及其接收地址(不带主机的地址为事件中心自身的地址)
 */
public class EventListener implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long event_type_id;
	private String node_code;
	private String url;
	/**
	 * Enabled is kept as text, not a boolean; nothing here checks its values.
	 */
	private String enabled;
	/**
	 * sourceid followed directly by eventtypecode forms the event key of the routing maps, e.g. S1
	 * and T1 give S1T1.
	 */
	private String sourceid;
	private String eventtypecode;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getEvent_type_id() {
		return event_type_id;
	}
	public void setEvent_type_id(Long event_type_id) {
		this.event_type_id = event_type_id;
	}
	public String getNode_code() {
		return node_code;
	}
	public void setNode_code(String node_code) {
		this.node_code = node_code;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getEnabled() {
		return enabled;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public String getSourceid() {
		return sourceid;
	}
	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}
	public String getEventtypecode() {
		return eventtypecode;
	}
	public void setEventtypecode(String eventtypecode) {
		this.eventtypecode = eventtypecode;
	}
}
