/*
 * Inserts, updates, lists and deletes the users attached to one task.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.TaskUser;

import java.util.List;

public interface TaskUserMapper {

    int insert(TaskUser record);

    int updateByPrimaryKey(TaskUser record);

    List<TaskUser> selectByTaskId(String taskid);

    int deleteByTaskId(String taskid);
}
