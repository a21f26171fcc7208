/*
 * Spring service that saves, updates and looks up task timing records through TaskTimeMapper.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskTimeMapper;
import com.galnovex.iuap.entity.TaskTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as "TaskTimeService"; the save and update return TaskTimeMapper's int result unchanged.
 */
@Service("TaskTimeService")
public class TaskTimeService {
	@Autowired
	private TaskTimeMapper taskTimeMapper;
	
	 public int saveTaskTime(TaskTime record) {
	        return taskTimeMapper.insert(record);
	    }

	public int updateByPrimaryKey(TaskTime record) {
		
		return taskTimeMapper.updateByPrimaryKey(record);
	}

	/**
	 * Looks up by task id and returns a single TaskTime rather than a list.
	 */
	public TaskTime selectByTaskId(String taskid) {
		return taskTimeMapper.selectByTaskId(taskid);
	}
}
