/*
 * Exposes request handlers under /taskgroup to add a task group, list groups with their task
 * counts and delete a group. Each handler returns a response-body map with status 1 on success or
 * 0 on failure, usually with a msg. Exceptions are caught and only their message is logged, so
 * failures reach the client as status 0 rather than an error response. Group data goes through
 * TaskGroupService, while per-group task counts come from TaskService.
 */
package com.galnovex.iuap.dispatch.server.controller;

import com.galnovex.iuap.dispatch.server.service.TaskGroupService;
import com.galnovex.iuap.dispatch.server.service.TaskService;
import com.galnovex.iuap.entity.TaskGroup;
import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/taskgroup")
public class TaskGroupController {
	private static Logger logger = LoggerFactory
			.getLogger(TaskGroupController.class);
	@Autowired
	TaskGroupService taskGroupService;

	@Autowired
	TaskService taskService;

	@RequestMapping(value = { "/addTaskGroup" })
	@ResponseBody
	public Map<String, Object> addTaskGroup(HttpServletRequest request) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			TaskGroup record = new TaskGroup();
			String gName = request.getParameter("gName");
			 String sysid = InvocationInfoProxyAdapter.getSysid();
		        String tenantid =  InvocationInfoProxyAdapter.getTenantid(); 
			record.setName(gName);
			record.setSysid(sysid);
			record.setTenantid(tenantid);
			int ret = taskGroupService.addTaskGroup(record);
			// Only a result of exactly 1 counts as success; 0 or any other count gives status 0.
			if (ret == 1) {
				retMap.put("status", 1);
				retMap.put("msg", "成功:添加分组成功！");
				logger.debug("成功:添加分组成功！");
			} else {
				retMap.put("status", 0);
				retMap.put("msg", "失败:添加分组底层数据库操作失败！");
				logger.debug("失败:添加分组底层数据库操作失败！");
			}
		} catch (Exception e) {
			retMap.put("status", 0);
			retMap.put("msg", "异常:添加分组系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}

	@RequestMapping(value = { "/findAllTaskGroup" })
	@ResponseBody
	public Map<String, Object> findAllTaskGroup() {
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			List<TaskGroup> list = taskGroupService.findAllTaskGroup();
			List<Object> retList = new ArrayList<Object>();
			for (TaskGroup taskGroup : list) {
				String groupId = taskGroup.getId();
				// Counts are fetched one group at a time, so listing N groups makes N further
				// count calls.
				int taskCount = taskService.getTaskCountByGroupId(groupId);
				Map<String, Object> ret = new HashMap<String, Object>();
				ret.put("taskCount", taskCount);
				ret.put("gid", groupId);
				ret.put("gname", taskGroup.getName());
				retList.add(ret);
			}
			retMap.put("groups", retList);
			retMap.put("status", 1);
			} catch (Exception e) {
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询分组系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	   
	@RequestMapping(value = { "/delTaskGroupById" })
	@ResponseBody
	public Map<String, Object> delTaskGroupById(HttpServletRequest request) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			// A missing gid makes trim throw, which the catch turns into status 0.
			String gid = request.getParameter("gid").trim();
			int totalRecode = taskService.getTaskCountByGroupId(gid);
            // A group still holding any task is refused with status 0 and left untouched.
            if(totalRecode >0){
            	retMap.put("status", 0);
    			retMap.put("msg", "分组下任务不空，不可删除！");
    			return retMap;
            }
            // The delete's returned count is not inspected; status 1 follows whenever the call
            // does not throw.
            taskGroupService.deleteByPrimaryKey(gid);
			retMap.put("status", 1);
			retMap.put("msg", "成功:删除分组成功！");
			} catch (Exception e) {
			retMap.put("status", 0);
			retMap.put("msg", "异常:任务操作发生系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}

}
