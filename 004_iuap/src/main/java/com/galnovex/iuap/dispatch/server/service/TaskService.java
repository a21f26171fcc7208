/*
 * Spring service, registered as "TaskService", that fronts two mappers: TaskMapper for task rows
 * and TaskWayMapper for task-way records. Each method makes one mapper call and returns its
 * result. Paging arguments pass through unchanged, and the count methods getTaskCountByGroupId and
 * selectConutTaskByLikeName pair with the paged group and name searches.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskMapper;
import com.galnovex.iuap.dao.TaskWayMapper;
import com.galnovex.iuap.entity.Task;
import com.galnovex.iuap.entity.TaskVo;
import com.galnovex.iuap.entity.TaskWay;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("TaskService")
public class TaskService {

	@Autowired
	private TaskMapper taskMapper;
	
	@Autowired
    private TaskWayMapper taskWayMapper;
	
	
	public int addTask(Task record) {
		return taskMapper.insert(record);
	}
	
	public int deleteByPrimaryKey(String id){
		return taskMapper.deleteByPrimaryKey(id);
	}
	
	public int getTaskCountByGroupId(String groupId){
		return taskMapper.selectCountTaskByGroupId(groupId);
	}
	
	public Task getTaskByPrimaryKey(String id){
		return taskMapper.selectByPrimaryKey(id);
	}
	
	public List<Task> getTaskByGroupId(String gid, int pageNow, int pageSize){
		return taskMapper.selectTaskByGroupId(gid, pageNow, pageSize);
	}
	
	public int updateByPrimaryKey(Task record){
		return taskMapper.updateByPrimaryKey(record);
	}
	
	public List<Task> getTaskByLikeName(String taskName){
		return taskMapper.selectTaskByLikeName(taskName);
	}
	
	/**
	 * Paged overload; it calls the separate mapper statement selectTaskByLikeName2 with the page
	 * arguments, while the one-argument form calls selectTaskByLikeName.
	 */
	public List<Task> getTaskByLikeName(String taskName, int pageNow, int pageSize){
		return taskMapper.selectTaskByLikeName2(taskName, pageNow, pageSize);
	}
	/*
     * -----------for full task----------
     */
    public TaskVo getTaskById(String id) {
        // The mapper result is cast to TaskVo, so an object of any other type throws
        // ClassCastException here; a null result passes the cast and is returned as null.
        TaskVo taskVo = (TaskVo) taskMapper.selectTaskById(id);
        return taskVo;
    }
    
    public TaskWay getTaskWayById(String id) {
        return taskWayMapper.selectByPrimaryKey(id);
    }
    
    public List<TaskWay> getAllTaskWay() {
        return taskWayMapper.selectAll();
    }

    /**
     * Narrows task ways to one class id; the no-argument overload returns every row from
     * selectAll.
     */
    public List<TaskWay> getAllTaskWay(String taskWayClassId) {
        return taskWayMapper.selectByClassId(taskWayClassId);
    }

    public List<Task> selectAllTask() {
        return taskMapper.selectAllTask();
    }

    public int selectConutTaskByLikeName(String taskName){
        return taskMapper.selectConutTaskByLikeName(taskName);
    }
}
