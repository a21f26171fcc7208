/*
 * Declares data-access operations for task way records: primary-key CRUD, listing every row, and
 * listing the rows that match a class id.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.TaskWay;

import java.util.List;

public interface TaskWayMapper {
    int deleteByPrimaryKey(String id);

    int insert(TaskWay record);

    int insertSelective(TaskWay record);

    TaskWay selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(TaskWay record);

    int updateByPrimaryKey(TaskWay record);
    
    List<TaskWay> selectAll();

    List<TaskWay> selectByClassId(String classid);
}
