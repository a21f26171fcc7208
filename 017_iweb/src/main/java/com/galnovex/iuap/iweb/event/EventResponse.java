/*
 * Output sink for an event: written text plus a content type.
 */
package com.galnovex.iuap.iweb.event;

/**
 * EventResponse接口 事件返回数据
 */
public interface EventResponse {

	public void write(String r);

	public EventResponse getWriter();

	public String getContentType();

	public void setContentType(String str);
}
