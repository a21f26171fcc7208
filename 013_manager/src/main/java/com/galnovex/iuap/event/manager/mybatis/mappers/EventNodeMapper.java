/*
 * MyBatis mapper for event nodes, read one at a time by node code or all together.
 */
package com.galnovex.iuap.event.manager.mybatis.mappers;

import com.galnovex.iuap.event.manager.entity.EventNode;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface EventNodeMapper {
	public EventNode findById(@Param("node_code")String node_code);

	public List<EventNode> queryAllEventNode();
}
