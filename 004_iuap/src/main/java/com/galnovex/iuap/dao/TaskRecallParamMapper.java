/*
 * Reads the recall parameter values stored for one task.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.TaskRecallParam;

import java.util.List;

public interface TaskRecallParamMapper {

    List<TaskRecallParam> selectByTaskId(String taskid);
}
