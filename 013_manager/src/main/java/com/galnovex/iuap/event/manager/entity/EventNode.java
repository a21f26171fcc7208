/*
 * Serializable bean for an event node, holding its code, name, note, last change time, version and
 * two keys. The signature filter reads the key of the node whose code matches the request's appId
 * and uses it as the credential secret.
 */
package com.galnovex.iuap.event.manager.entity;

import java.io.Serializable;

public class EventNode implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String node_code;
	private String node_name;
	private String note;
	private String last_time;
	private Long version;
	/**
	 * This value becomes the secret in the Credential built for verifying request signatures.
	 */
	private String key;//签名密码
	private String client_key;
	
	public String getNode_code() {
		return node_code;
	}
	public void setNode_code(String node_code) {
		this.node_code = node_code;
	}
	public String getNode_name() {
		return node_name;
	}
	public void setNode_name(String node_name) {
		this.node_name = node_name;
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
        
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
    
	public String getClient_key() {
		return client_key;
	}
	public void setClient_key(String client_key) {
		this.client_key = client_key;
	}
	/**
	 * Both keys are left out, so logging a node does not print them.
	 */
	@Override
	public String toString() {
		return "EventNode [node_code=" + node_code + ", node_name=" + node_name + ", note=" + note + ", last_time="
				+ last_time + ", version=" + version + "]";
	}
	
	
	
	
}
