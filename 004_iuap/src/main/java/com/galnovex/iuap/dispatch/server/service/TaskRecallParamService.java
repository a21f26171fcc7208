/*
 * Spring bean "TaskRecallParamService" forwarding to the mapper; its TaskRecallParam lists are
 * what Util.getDataValue lays over task way parameters, winning on equal names.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskRecallParamMapper;
import com.galnovex.iuap.entity.TaskRecallParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as "TaskRecallParamService": the parameter values of one task.
 */
@Service("TaskRecallParamService")
public class TaskRecallParamService {
	@Autowired
	private TaskRecallParamMapper taskRecallParamMapper;

	public List<TaskRecallParam> selectTaskRecallParamByTaskId(String taskId) {
		return taskRecallParamMapper.selectByTaskId(taskId);
	}
}
