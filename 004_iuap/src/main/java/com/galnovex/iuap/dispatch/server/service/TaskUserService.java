/*
 * Spring service that saves, updates, lists and deletes the users to notify for a task through
 * TaskUserMapper.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskUserMapper;
import com.galnovex.iuap.entity.TaskUser;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as "TaskUserService"; DefaultSendMessageServiceImpl and TaskUserController reach it
 * through ITaskUserService.
 */
@Service("TaskUserService")
public class TaskUserService implements ITaskUserService {
	@Autowired
	private TaskUserMapper taskUserMapper;
	
	 public int saveTaskUser(TaskUser record) {
	        return taskUserMapper.insert(record);
	 }

	public int updateTaskUser(TaskUser record) {
		
		return taskUserMapper.updateByPrimaryKey(record);
	}

	@Override
	public List<TaskUser> queryTaskUserByTaskId(String taskId) {
		return taskUserMapper.selectByTaskId(taskId);
	}

	/**
	 * The id passed is a task id and goes to deleteByTaskId, so rows are removed by task, not by
	 * user id.
	 */
	@Override
	public int deleteTaskUsersById(String taskId) {
		return taskUserMapper.deleteByTaskId(taskId);
	}

	/**
	 * Adds up each insert's row count, so three users that insert one row each return 3. A null or
	 * empty list inserts nothing and returns 0. Inserts run one by one in list order; if one
	 * throws, the exception propagates and no count is returned.
	 */
	@Override
	public int saveTaskUsers(List<TaskUser> taskUsers) {
		int count = 0;
		if (taskUsers != null) {
			for (TaskUser taskUser : taskUsers) {
				count += taskUserMapper.insert(taskUser);
			}
		}
		return count;
	}
}
