/*
 * Plain holder for a persisted event: its id, the node code it belongs to, the event as raw bytes,
 * a timestamp string and a try counter.
 */
package com.galnovex.iuap.event.manager.entity;

/**
 * 事件持久化
 */
public class EventRecord {
	private String id;
	private String node_code;
	/**
	 * Raw bytes of the stored event. The bean does not encode or decode them.
	 */
	private byte[] event_content;
	private String ts;
	/**
	 * Primitive int, so a new record starts at 0 tries.
	 */
	private int try_times;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNode_code() {
		return node_code;
	}
	public void setNode_code(String node_code) {
		this.node_code = node_code;
	}
	public byte[] getEvent_content() {
		return event_content;
	}
	public void setEvent_content(byte[] event_content) {
		this.event_content = event_content;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public int getTry_times() {
		return try_times;
	}
	public void setTry_times(int try_times) {
		this.try_times = try_times;
	}
	/**
	 * The byte array prints through the default array toString, which shows its type and identity
	 * hash, not its contents.
	 */
	@Override
	public String toString() {
		return "EventRecord [id=" + id + ", node_code=" + node_code + ", event_content=" + event_content + ", ts=" + ts
				+ ", try_times=" + try_times + "]";
	}
	
	
}
