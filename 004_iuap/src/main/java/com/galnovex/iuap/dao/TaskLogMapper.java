/*
 * Declares data-access operations for task log records, plus counts and offset/limit page queries
 * returning TaskLogVO rows for one task or for all logs, and deletion of every log of a task.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.TaskLog;
import com.galnovex.iuap.entity.TaskLogVO;

import java.util.List;

public interface TaskLogMapper {
   
    int deleteByPrimaryKey(String id);

    int insert(TaskLog record);

    int insertSelective(TaskLog record);

    TaskLog selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(TaskLog record);

    int updateByPrimaryKeyWithBLOBs(TaskLog record);

    int updateByPrimaryKey(TaskLog record);
    
    /**
     * Count of one task's logs; paired with getTaskLogVOByTaskId when computing how many pages
     * exist.
     */
    int getTaskLogCountByTaskId(String taskid); 
    
    /**
     * Count over all logs; paired with getTaskLogVO when computing how many pages exist.
     */
    int getTaskLogCount(); 
    /**
     * 
     * @param taskid
     * @param offset 取值从0开始
     * @param limit
     * @return
     */
    List<TaskLogVO> getTaskLogVOByTaskId(String taskid,int offset,int limit);
    
    /**
     * 
     * @param offset 取值从0开始
     * @param limit
     * @return
     */
    List<TaskLogVO> getTaskLogVO(int offset,int limit);
    
    List<TaskLogVO> getTaskLogVOByTaskLogID(String tasklogid);
    
    int deleteByTaskid(String taskid);
   
}
