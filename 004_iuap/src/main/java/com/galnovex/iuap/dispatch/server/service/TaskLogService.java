/*
 * Spring service, registered as "TaskLogService", that forwards task-log reads and writes to
 * TaskLogMapper with no logic of its own. The count methods pair with the paged list methods,
 * getTaskLogCountByTaskId with getTaskLogVOByTaskId and getTaskLogCount with getTaskLogVO, so a
 * caller can work out how many pages exist. The update variants differ only in which mapper
 * statement they call.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskLogMapper;
import com.galnovex.iuap.entity.TaskLog;
import com.galnovex.iuap.entity.TaskLogVO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("TaskLogService")
public class TaskLogService {
	@Autowired
	private TaskLogMapper taskLogMapper;

	public int deleteByPrimaryKey(String id){
		return taskLogMapper.deleteByPrimaryKey(id);
	}

	public int insert(TaskLog record){
		return taskLogMapper.insert(record);
	}

	public int insertSelective(TaskLog record){
		return taskLogMapper.insert(record);
	}

	public TaskLog selectByPrimaryKey(String id){
		return taskLogMapper.selectByPrimaryKey(id);
	}

	public int updateByPrimaryKeySelective(TaskLog record){
		return taskLogMapper.updateByPrimaryKeySelective(record);
	}

	public int updateByPrimaryKeyWithBLOBs(TaskLog record){
		return taskLogMapper.updateByPrimaryKeyWithBLOBs(record);
	};

	public int updateByPrimaryKey(TaskLog record){
		return taskLogMapper.updateByPrimaryKey(record);
	}
	
	public int getTaskLogCountByTaskId(String taskid) {
        return taskLogMapper.getTaskLogCountByTaskId(taskid);
    }
    
    /**
     * pageNow and pageSize reach the mapper unchanged; this class checks no range, so a zero or
     * negative page is handled, or not, by the mapper's query.
     */
    public List<TaskLogVO> getTaskLogVOByTaskId(String taskid, int pageNow, int pageSize) {
        return taskLogMapper.getTaskLogVOByTaskId(taskid, pageNow, pageSize);
    }
    
    public int getTaskLogCount() {
        return taskLogMapper.getTaskLogCount();
    }

    public List<TaskLogVO> getTaskLogVO(int pageNow, int pageSize) {
        return taskLogMapper.getTaskLogVO(pageNow, pageSize);
    }
    
    /**
     * Takes a single log id yet returns a list, as the mapper's query does.
     */
    public List<TaskLogVO> getTaskLogVOByTaskLogID(String tasklogid) {
        return taskLogMapper.getTaskLogVOByTaskLogID(tasklogid);
    }
    
	/**
	 * Takes a task id rather than a log id, unlike deleteByPrimaryKey; the int is the mapper's row
	 * count.
	 */
	public int deleteByTaskid(String taskid){
	    return taskLogMapper.deleteByTaskid(taskid);
	}
}
