/*
 * Spring bean named "TaskParamService" that forwards each call unchanged to TaskParamMapper.
 * Results, nulls and update counts are exactly the mapper's. The list it gives by task way is the
 * kind of TaskParam list Util.getDataValue turns into recall data.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskParamMapper;
import com.galnovex.iuap.entity.TaskParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as "TaskParamService": the parameters of the task ways.
 */
@Service("TaskParamService")
public class TaskParamService {
	@Autowired
	private TaskParamMapper taskParamMapper;

	public List<TaskParam> getTaskParamByTaskWayId(String taskWayId) {
		return taskParamMapper.selectByTaskWayId(taskWayId);
	}

	public TaskParam selectByPrimaryKey(String id) {
		return taskParamMapper.selectByPrimaryKey(id);
	}

	public int updateByPrimaryKey(TaskParam record) {
		return taskParamMapper.updateByPrimaryKey(record);
	}
}
