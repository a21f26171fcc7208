package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.entity.TaskUser;

import java.util.List;

/**
 * The users told of a task's runs.
 */
public interface ITaskUserService {

	List<TaskUser> queryTaskUserByTaskId(String taskId);

	/**
	 * Removes every user of the task.
	 */
	int deleteTaskUsersById(String taskId);

	/**
	 * Adds the users (none when null).
	 */
	int saveTaskUsers(List<TaskUser> taskUsers);
}
