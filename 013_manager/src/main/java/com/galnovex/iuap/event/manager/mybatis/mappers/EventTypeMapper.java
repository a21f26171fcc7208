/*
 * MyBatis mapper that reads event types by numeric id, by code and name, or all at once.
 */
package com.galnovex.iuap.event.manager.mybatis.mappers;

import com.galnovex.iuap.event.manager.entity.EventType;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface EventTypeMapper {

	public EventType findById(@Param("id")long id);

	public List<EventType> findByEventTypeCode(String code, String name);

	public List<EventType> findAll();

}
