/*
 * Serializable bean describing an event type. The type is identified by a source id and an event
 * type code, with plain and i18n names for both the source and the type, plus owner, note, last
 * change time and version. It also carries the list of listeners attached to the type. It only
 * stores values; nothing here checks or fills them.
 */
package com.galnovex.iuap.event.manager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 事件类型
 */
public class EventType implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Long, so it can stay null until a value is set.
	 */
	private Long id;
	private String sourceid;
	private String sourcename;
	private String sourcenamei18n;
	private String eventtypecode;
	private String eventtypename;
	private String eventtypenamei18n;
	private String owner;
	private String note;
	/**
	 * Stored as a String; no date parsing happens in this class.
	 */
	private String last_time;
	private Long version;
	
	/**
	 * Serializing an EventType also serializes this list, so the list and its elements must be
	 * serializable for that to work.
	 */
	private List<EventListener> listenerList;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getSourceid() {
		return sourceid;
	}
	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}
	public String getSourcename() {
		return sourcename;
	}
	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}
	public String getSourcenamei18n() {
		return sourcenamei18n;
	}
	public void setSourcenamei18n(String sourcenamei18n) {
		this.sourcenamei18n = sourcenamei18n;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getEventtypecode() {
		return eventtypecode;
	}
	public void setEventtypecode(String eventtypecode) {
		this.eventtypecode = eventtypecode;
	}
	public String getEventtypename() {
		return eventtypename;
	}
	public void setEventtypename(String eventtypename) {
		this.eventtypename = eventtypename;
	}
	public String getEventtypenamei18n() {
		return eventtypenamei18n;
	}
	public void setEventtypenamei18n(String eventtypenamei18n) {
		this.eventtypenamei18n = eventtypenamei18n;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getLast_time() {
		return last_time;
	}
	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}
	public Long getVersion() {
		return version;
	}
	public void setVersion(Long version) {
		this.version = version;
	}
	public List<EventListener> getListenerList() {
		return listenerList;
	}
	/**
	 * The given list reference is stored as is, so later changes made by the caller show through
	 * this object.
	 */
	public void setListenerList(List<EventListener> listenerList) {
		this.listenerList = listenerList;
	}
	/**
	 * The listener list is left out of the text.
	 */
	@Override
	public String toString() {
		return "EventType [id=" + id + ", sourceid=" + sourceid + ", sourcename=" + sourcename + ", sourcenamei18n="
				+ sourcenamei18n + ", eventtypecode=" + eventtypecode + ", eventtypename=" + eventtypename
				+ ", eventtypenamei18n=" + eventtypenamei18n + ", owner=" + owner + ", note=" + note + ", last_time="
				+ last_time + ", version=" + version + "]";
	}
	
	
	
}
