/*
 * Spring service that returns every task way class row from TaskWayClassMapper unchanged, with no
 * filtering or paging.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.galnovex.iuap.dao.TaskWayClassMapper;
import com.galnovex.iuap.entity.TaskWayClass;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskWayClassService {
	@Autowired
	private TaskWayClassMapper taskWayClassMapper;

	public List<TaskWayClass> selectAll() {
		return taskWayClassMapper.selectAll();
	}
}
