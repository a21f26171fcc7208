/*
 * Declares data-access operations for task time records keyed by string id, plus a lookup
 * returning the single record for a task id.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.TaskTime;

public interface TaskTimeMapper {	

    int deleteByPrimaryKey(String id);

    int insert(TaskTime record);

    int insertSelective(TaskTime record);

    TaskTime selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(TaskTime record);

    int updateByPrimaryKey(TaskTime record);

    TaskTime selectByTaskId(String taskid);
}
