/*
 * MyBatis mapper for event listener rows: each method maps to a statement of the same name, and
 * @Param gives the names the SQL uses for its arguments. Listeners can be read by id, by event
 * type, or by event type and enabled flag.
 */
package com.galnovex.iuap.event.manager.mybatis.mappers;

import com.galnovex.iuap.event.manager.entity.EventListener;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface EventListenerMapper {
	
	public EventListener findById(@Param("id")long id);

	public List<EventListener> findByEventType(@Param("event_type_id")long event_type_id);

	public List<EventListener> findByEventTypeAndEnable(@Param("event_type_id")String event_type_id,@Param("enabled")String enabled);

	public List<EventListener> queryAllNode();
	
	public List<EventListener> queryEventInfo(String event_type_id);
	
	public List<EventListener> queryUrlInfo();
	
	public List<EventListener> queryAllUrlNode();
}
