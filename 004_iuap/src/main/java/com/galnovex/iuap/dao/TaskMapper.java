/*
 * Declares data-access operations for tasks: primary-key CRUD, count and offset/limit page of
 * tasks by group id, and name searches with or without paging.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.Task;

import java.util.List;

public interface TaskMapper {

    int deleteByPrimaryKey(String id);

    int insert(Task record);

    int insertSelective(Task record);

    Task selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(Task record);

    int updateByPrimaryKey(Task record);
    
    
    int selectCountTaskByGroupId(String groupId);
    
    List<Task> selectTaskByGroupId(String groupId,int offset,int limit);
    
    
    Object selectTaskById(String id);
    
    List<Task> selectTaskByLikeName(String name);
    
    /**
     * Paged form of selectTaskByLikeName; selectConutTaskByLikeName gives the matching total for
     * page counts.
     */
    List<Task> selectTaskByLikeName2(String name,int offset,int limit);

	int selectConutTaskByLikeName(String name);

	List<Task> selectAllTask();
}
