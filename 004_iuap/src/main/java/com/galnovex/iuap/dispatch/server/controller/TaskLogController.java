/*
 * Exposes request handlers under /tasklog to delete or fetch one log by id, to page through log
 * view rows for one task or for all tasks, and to fetch the view rows of one log. The paged
 * handlers read pageCurrent and pageSize, derive the row offset and total page count, and return
 * number, totalPage and tasklogVOs. Exceptions are caught and their message logged. The map
 * handlers then return status 0 with a msg, while the delete returns 0 and the lookup returns
 * null.
 */
package com.galnovex.iuap.dispatch.server.controller;

import com.galnovex.iuap.dispatch.server.service.TaskLogService;
import com.galnovex.iuap.entity.TaskLog;
import com.galnovex.iuap.entity.TaskLogVO;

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
@RequestMapping(value = "/tasklog")
public class TaskLogController {

	private static Logger logger = LoggerFactory
			.getLogger(TaskLogController.class);
	@Autowired
	TaskLogService taskLogService;

	@RequestMapping(value = { "/deleteByPrimaryKey" })
	@ResponseBody
	public int deleteByPrimaryKey(HttpServletRequest request) {
		String id = request.getParameter("id");
		int ret = 0;
		try {
			ret = taskLogService.deleteByPrimaryKey(id);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return ret;
	}

	@RequestMapping(value = { "/selectByPrimaryKey" })
	@ResponseBody
	public TaskLog selectByPrimaryKey(HttpServletRequest request) {
		TaskLog taskLog = null;
		String id = request.getParameter("id");
		try {
			taskLog = taskLogService.selectByPrimaryKey(id);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return taskLog;
	}

	@RequestMapping(value = { "/getTaskLogVOByTaskId" })
	@ResponseBody
	public Map<String, Object> getTaskLogVOByTaskId(HttpServletRequest request) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			String taskid = request.getParameter("taskid");
			// A missing or non-numeric pageCurrent or pageSize makes parseInt throw
			// NumberFormatException, which the catch turns into status 0.
			int pageNow = Integer
					.parseInt(request.getParameter("pageCurrent"));
			int pageSize = Integer.parseInt(request.getParameter("pageSize"));
			int totalPage = 1;
			int totalRecode = taskLogService.getTaskLogCountByTaskId(taskid);
			// Ceiling division: 21 records with pageSize 10 gives (21+9)/10 = 3 pages, and 0
			// records gives 0; pageSize 0 throws ArithmeticException and ends as status 0.
			totalPage = (totalRecode + pageSize - 1) / pageSize;
			// pageCurrent is 1-based: page 3 of size 10 gives offset (3-1)*10 = 20, matching the
			// 0-based offset the mapper takes.
			List<TaskLogVO> taskLogVOs = taskLogService.getTaskLogVOByTaskId(taskid,
					(pageNow - 1 ) * pageSize, pageSize);
			// A successful page carries number, totalPage and tasklogVOs but no status key.
			retMap.put("number", pageNow);
			retMap.put("totalPage", totalPage);
			retMap.put("tasklogVOs", taskLogVOs);
			} catch (Exception e) {
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}

	@RequestMapping(value = { "/getTaskLogVO" })
	@ResponseBody
	public Map<String, Object> getTaskLogVO(HttpServletRequest request) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			int pageNow = Integer
					.parseInt(request.getParameter("pageCurrent"));
			int pageSize = Integer.parseInt(request.getParameter("pageSize"));
			int totalPage = 1;
			int totalRecode = taskLogService.getTaskLogCount();
			totalPage = ((totalRecode + pageSize - 1) / pageSize);
			List<TaskLogVO> taskLogVOs = taskLogService.getTaskLogVO(
					(pageNow - 1) * pageSize, pageSize);
			retMap.put("number", pageNow);
			retMap.put("totalPage", totalPage);
			retMap.put("tasklogVOs", taskLogVOs);
			} catch (Exception e) {
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}

	@RequestMapping(value = { "/getTaskLogVOByTaskLogID" })
	@ResponseBody
	public Map<String, Object> getTaskLogVOByTaskLogID(
			HttpServletRequest request) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			// A single log id yields a list of view rows, returned under tasklogVOs without a
			// status key on success.
			String tasklogid = request.getParameter("tasklogid");
			List<TaskLogVO> taskLogVOs = taskLogService.getTaskLogVOByTaskLogID(tasklogid);
			retMap.put("tasklogVOs", taskLogVOs);
			} catch (Exception e) {
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}

}
