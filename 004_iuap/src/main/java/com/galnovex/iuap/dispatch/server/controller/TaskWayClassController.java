/*
 * Exposes two JSON lookups under /taskwayclass: all task way classes, and the task ways of one
 * class named by the taskwayclassid request parameter. Each wraps its result with status 1. On any
 * exception it returns status 0 with a fixed error message and logs only the exception's message.
 */
package com.galnovex.iuap.dispatch.server.controller;

import com.galnovex.iuap.dispatch.server.service.TaskService;
import com.galnovex.iuap.dispatch.server.service.TaskWayClassService;
import com.galnovex.iuap.entity.TaskWay;
import com.galnovex.iuap.entity.TaskWayClass;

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
@RequestMapping("/taskwayclass")
public class TaskWayClassController {

	private static Logger logger = LoggerFactory.getLogger(TaskWayClassController.class);

	@Autowired
	TaskWayClassService taskWayClassService;
	@Autowired
	TaskService taskService;

	@RequestMapping(value = "/findAllTaskWayClass")
    @ResponseBody
	public Map<String,Object>  findAllTaskWayClass(){
		Map<String,Object> retMap = new HashMap<String,Object>();
		try {
			List<TaskWayClass> list  = taskWayClassService.selectAll();
			retMap.put("taskWayClasses", list);
			// Callers should check status first, since the list key is present only when it is 1.
			retMap.put("status", 1);
		} catch (Exception e) {
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询分组系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}

	@RequestMapping(value = "/findAllTaskWayByClassId")
	@ResponseBody
	public Map<String,Object>  findAllTaskWayByClassId(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String,Object>();
		try {
			// A missing parameter arrives as null and is passed to the service unchanged.
			String taskWayClassId = request.getParameter("taskwayclassid");
			List<TaskWay> list  = taskService.getAllTaskWay(taskWayClassId);
			// The list of task ways goes under the key taskwayclassid, the same name as the
			// request parameter.
			retMap.put("taskwayclassid", list);
			retMap.put("status", 1);
		} catch (Exception e) {
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询分组系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
}
