/*
 * Data access for task way parameters: fetch by key, fetch by task way, update by key.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.TaskParam;

import java.util.List;

public interface TaskParamMapper {

    TaskParam selectByPrimaryKey(String id);

    int updateByPrimaryKey(TaskParam record);

    List<TaskParam> selectByTaskWayId(String taskwayid);
}
