/*
 * MyBatis mapper that inserts, updates, deletes by id and lists every stored event record.
 */
package com.galnovex.iuap.event.manager.mybatis.mappers;

import com.galnovex.iuap.event.manager.entity.EventRecord;

import java.util.List;

public interface EventRecordMapper {
	public void insert(EventRecord eventRecord);

	public void delete(String id);

	public List<EventRecord> queryAllEventRecord();
	
	public void update(EventRecord eventRecord);
	
}
