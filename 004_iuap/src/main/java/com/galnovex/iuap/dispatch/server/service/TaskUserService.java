package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskUserMapper;
import com.galnovex.iuap.entity.TaskUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as "TaskUserService". DefaultSendMessageServiceImpl reads recipients through
 * ITaskUserService, not this class.
 */
@Service("TaskUserService")
public class TaskUserService {
	@Autowired
	private TaskUserMapper taskUserMapper;
	
	 public int saveTaskUser(TaskUser record) {
	        return taskUserMapper.insert(record);
	 }

	public int updateTaskUser(TaskUser record) {
		
		return taskUserMapper.updateByPrimaryKey(record);
	}
}
