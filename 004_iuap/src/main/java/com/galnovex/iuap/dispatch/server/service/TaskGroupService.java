/*
 * Spring service that passes task-group create, list, lookup and delete calls straight to
 * TaskGroupMapper and returns the mapper's results unchanged, including its int row counts.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskGroupMapper;
import com.galnovex.iuap.entity.TaskGroup;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskGroupService {
	@Autowired
	private TaskGroupMapper taskGroupMapper;
	
	public int addTaskGroup(TaskGroup record) {
		return taskGroupMapper.insert(record);
	}
	
	public List<TaskGroup> findAllTaskGroup() {
		return taskGroupMapper.selectAll();
	} 
	
	/**
	 * Looks up by the group's string id; whatever the mapper returns for an unknown id comes back
	 * as is.
	 */
	public TaskGroup getByPrimaryKey(String id) {
		return taskGroupMapper.selectByPrimaryKey(id);
	}
	
	public int deleteByPrimaryKey(String id){
		return taskGroupMapper.deleteByPrimaryKey(id);
	}
}
