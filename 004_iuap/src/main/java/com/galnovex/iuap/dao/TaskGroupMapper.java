/*
 * Declares data-access operations for task groups: insert, selective insert and update, delete and
 * lookup by string primary key, and listing every row.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.TaskGroup;

import java.util.List;

public interface TaskGroupMapper {

	int deleteByPrimaryKey(String id);

    int insert(TaskGroup record);

    int insertSelective(TaskGroup record);
    
    TaskGroup selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(TaskGroup record);

    int updateByPrimaryKey(TaskGroup record);
    
    List<TaskGroup> selectAll();
}
