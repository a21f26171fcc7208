/*
 * Carries one business event (source system code, event type, tenant code and a serializable
 * context object) plus a random UUID for tracking its outcome. Every constructor calls the
 * no-argument one first, so each instance gets its own UUID before the other fields are set.
 * EventDispatcher reads these fields through the getters to build the form it posts.
 */
package com.galnovex.iuap.event;

import java.io.Serializable;
import java.util.UUID;

public class BusinessEvent implements Serializable{
	/**
	 * A fixed serial id lets serialized events be read back across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 20160309001L;
	private String sourceID;//发起事件的业务系统唯一编码，为业务系统创建事件交易时提供
	private String eventType;//事件类型id（必须已经预先定义）
	private String tenantCode; //事件所属租户号
	private Serializable userObject;//实际封装的事件上下文信息(json对象)，便于前置系统针对事件进行判断处理
	private String uuid;// 消息uuid，便于跟踪消息最终结果
	
	public BusinessEvent() {
        super();
        // The UUID has no setter, so it keeps this generated value for the object's whole life.
        uuid= UUID.randomUUID().toString();
    }
	public BusinessEvent (String sourceID,String eventType) {
		this();
		this.sourceID = sourceID;
		this.eventType=eventType;
	}
	
	public BusinessEvent (String sourceID,String eventType,String tenantCode) {
		this();
		this.sourceID = sourceID;
		this.eventType=eventType;
		this.tenantCode=tenantCode;
	}
	
	public BusinessEvent (String sourceID,String eventType,String tenantCode,Serializable userObject) {
		this();
		this.sourceID = sourceID;
		this.eventType=eventType;
		this.tenantCode=tenantCode;
		this.userObject = userObject;
	}
	/**
	 * With this constructor tenantCode stays null, and fireEvent copies that null into the form
	 * map.
	 */
	public BusinessEvent (String sourceID,String eventType,Serializable userObject) {
		this();
		this.sourceID = sourceID;
		this.eventType=eventType;
		this.userObject = userObject;
	}
	public String getSourceID() {
		return sourceID;
	}
	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public Serializable getUserObject() {
		return userObject;
	}
	public void setUserObject(Serializable userObject) {
		this.userObject = userObject;
	}
	public String getUuid() {
		return uuid;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
	@Override
	public String toString() {
		return "BusinessEvent [sourceID=" + sourceID + ", eventType=" + eventType + ", tenantCode=" + tenantCode
				+ ", userObject=" + userObject + ", uuid=" + uuid + "]";
	}

	
	
}
