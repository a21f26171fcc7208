/*
 * Spring MVC controller under /task that creates, edits, lists, pauses, resumes and deletes
 * scheduled tasks, keeping the database rows and the DispatchManager schedule in step. Each
 * handler reads request parameters or a JSON body, calls the task, parameter, time, user and log
 * services, and changes the matching scheduler job. Jobs are keyed by task id as job name and
 * group id as group name, so each scheduler call passes the pair the task row holds. In saveTask,
 * addTask and editTask the scheduler is called before the database write, so a scheduler error
 * leaves the rows unchanged. Most handlers return a map that @ResponseBody serializes, with status
 * 0 and a message on failure.
 */
package com.galnovex.iuap.dispatch.server.controller;

import com.alibaba.fastjson.util.TypeUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.dispatch.DailyTimeIntervalTaskConfig;
import com.galnovex.iuap.dispatch.DispatchManager;
import com.galnovex.iuap.dispatch.TaskConfig;
import com.galnovex.iuap.dispatch.server.common.Contants;
import com.galnovex.iuap.dispatch.server.common.RecallUtil;
import com.galnovex.iuap.dispatch.server.service.DispatchServerService;
import com.galnovex.iuap.dispatch.server.service.TaskGroupService;
import com.galnovex.iuap.dispatch.server.service.TaskLogService;
import com.galnovex.iuap.dispatch.server.service.TaskParamService;
import com.galnovex.iuap.dispatch.server.service.TaskService;
import com.galnovex.iuap.dispatch.server.service.TaskTimeService;
import com.galnovex.iuap.dispatch.server.service.TaskUserService;
import com.galnovex.iuap.dispatch.server.util.Util;
import com.galnovex.iuap.entity.Task;
import com.galnovex.iuap.entity.TaskParam;
import com.galnovex.iuap.entity.TaskTime;
import com.galnovex.iuap.entity.TaskUser;
import com.galnovex.iuap.entity.TaskVo;
import com.galnovex.iuap.entity.TaskWay;
import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.quartz.CronExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/task")
public class TaskController {
	
	private static Logger logger = LoggerFactory.getLogger(TaskController.class);
	
	/**
	 * Services injected by Spring; the controller keeps no per-request state of its own, so every
	 * handler works only through these and the static DispatchManager.
	 */
	@Autowired
	TaskService taskService;
	
	@Autowired
	TaskGroupService taskGroupService;
	
	@Autowired
	DispatchServerService dispatchServerService;
	
	@Autowired
	TaskLogService taskLogService;
	
	@Autowired
	TaskParamService taskParamService;
	
	@Autowired
	TaskTimeService taskTimeService;
	
	@Autowired
	TaskUserService taskUserService;
	
	/**
	 * 获取所有的调用规则
	 * @return
	 */
	@RequestMapping("/getTaskWay")
	@ResponseBody
	public Map<String,Object> getTaskWay(){
		Map<String,Object> retMap = new HashMap<String, Object>();
		List<TaskWay> taskways = new ArrayList<TaskWay>();
		try {
			// Each rule is given its parameter definitions before being returned, costing one
			// extra query per rule.
			List<TaskWay> taskway = taskService.getAllTaskWay();
			for(TaskWay way:taskway){
				List<TaskParam> taskParam = taskParamService.getTaskParamByTaskWayId(way.getId());
				way.setTaskParams(taskParam);
				taskways.add(way);
			}
			retMap.put("status", 1);
			retMap.put("taskway", taskways);
		} catch (Exception e) {
			// On any failure the partly built list is dropped, only status 0 and a message go
			// back, and only the exception message is logged, not the stack trace.
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询调用规则系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	/**
	 * 添加一个任务
	 * @param request
	 * @return
	 */
	@RequestMapping("/saveTask")
	@ResponseBody
	public Map<String,Object> saveTask(HttpServletRequest request,String data){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			// data is the raw JSON body; if it has no task key the if body is skipped and the
			// method still reports success.
			JSONObject dataJson = new JSONObject(data);
			if(dataJson.has("task")){
				JSONObject taskJson = dataJson.getJSONObject("task");
				//任务信息
				Task task = parseTask(taskJson);
				// A missing id means a new task; the UUID is generated here so the scheduler job,
				// the time row and the user rows all share it.
				if(task.getId() == null){
					task.setId(UUID.randomUUID().toString());
				}
				//配置
				List<TaskParam> taskParams = parseTaskWay(taskJson);
				Map<String,String> recallData = new HashMap<String,String>();
				// The option part of the recall data holds the rule's URL plus tenant and system
				// ids; the data part holds the submitted parameter values. Both are handed to
				// DispatchManager with the HTTP recall.
				String url = taskService.getTaskWayById(task.getTaskwayid()).getUrl();
				recallData.put(Contants.RECAL_CONFIG_OPTION, Util.getOptionValue(url, task.getTenantid(), task.getSysid()));
				recallData.put(Contants.RECAL_CONFIG_DATA, Util.getDataValue(taskParams, null));
				//时间
				TaskTime taskTime = parseTaskTime(taskJson, task.getId());
				// parseTaskTime returns null only when the task JSON has no timeway, so such a
				// task is rejected before anything reaches the scheduler or the database.
				if (taskTime == null) {
					retMap.put("status", 0);
					retMap.put("msg", "异常:添加任务系统异常或者数据库连接异常，具体请查看日志！");
					return retMap;
				}
				//添加到日程
				DailyTimeIntervalTaskConfig taskConfig = Util.convertToTaskConfig(task.getId(), task.getGroupid(), taskTime);
				// The trigger is registered before any row is written; a non-null return is an
				// error message, thrown so the catch reports failure without saving.
				String addTaskMsg = DispatchManager.addDailyTimeIntervalTrigger(taskConfig, RecallUtil.getRecall("HTTP"), recallData, false, true);
				if(addTaskMsg != null){
					throw new IllegalStateException(addTaskMsg);
				}
				//保存
				if(taskJson.has("id")){
					taskService.updateByPrimaryKey(task);
				} else{
					taskService.addTask(task);
				}
				//保存时间
				JSONObject timeWayJson = taskJson.getJSONObject("timeway");
				if(timeWayJson.has("id")){
					taskTime.setId(timeWayJson.getString("id"));
					taskTimeService.updateByPrimaryKey(taskTime);
				}else{
					taskTimeService.saveTaskTime(taskTime);
				}
				//保存参数
				for(TaskParam taskParam : taskParams){
					taskParamService.updateByPrimaryKey(taskParam);
				}
				//消息	
				if(!saveTaskUser(taskJson,task.getId())){
					throw new IllegalStateException("保存消息接收人失败");
				}
			}
		}
		catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:添加任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
			return retMap;
		}
		
		retMap.put("status", 1);
		retMap.put("msg", "成功:添加任务成功！");
		logger.debug("添加任务成功！");
		return retMap;
	}
	
	/**
	 * 添加一个任务
	 * @param request
	 * @return
	 */
	@RequestMapping("/addTask")
	@ResponseBody
	public Map<String,Object> addTask(HttpServletRequest request,String data){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			// Task fields come from separate request parameters, while tenant and system ids come
			// from the invocation context rather than the request.
			String code =request.getParameter("code");
			String name = request.getParameter("name");
			String groupid = request.getParameter("gid");
			String cronexpression = request.getParameter("cronexpression");
			String taskwayid = request.getParameter("taskwayid");
			String description = request.getParameter("description");
			String sysid = InvocationInfoProxyAdapter.getSysid();
			String tenantid = InvocationInfoProxyAdapter.getTenantid();
			Task record = new Task(UUID.randomUUID().toString(), sysid, tenantid, code, name, groupid, cronexpression, taskwayid, description,1);  
			
			//查询执行规则URL
			TaskWay taskWay = taskService.getTaskWayById(taskwayid);
			
			List<TaskParam> taskParams = taskParamService.getTaskParamByTaskWayId(taskwayid);
			if(taskParams!=null && taskParams.size()>0){
				
			}
			//同步到日程,默认是以小时为单位
			String hours = getIntervalHours(cronexpression);
			String startDate = getStartTime(cronexpression);
			record.setFirstime(TypeUtils.castToDate(startDate));
			// The scheduler request is built as a JSON string by hand, with every variable value
			// passed through jsonString so quotes and nulls are escaped. The trigger type is cron
			// when Quartz accepts the expression and simple otherwise, and the same string also
			// carries the derived start date and hour interval.
			String taskConfigSimp = "{\"replace\":true, " +
					"\"recallConfig\":{\"data\":{\"serverName\":\"Windows 2003\"},\"option\":{\"url\":"+jsonString(taskWay.getUrl())+"," +
					"\"tenantid\":"+jsonString(tenantid)+","+
					"\"sysid\":"+jsonString(sysid)+
					"},\"recallType\":\"HTTP\"}" +
					", \"taskConfig\":{" +
					"\"triggerType\":"+jsonString(CronExpression.isValidExpression(cronexpression) ? Contants.TRIGGER_TYPE_CRON : Contants.TRIGGER_TYPE_SIMPLE)+"," +
					"\"cronExpress\":"+jsonString(cronexpression)+"," +
					"\"groupCode\":"+jsonString(groupid)+"," +
					"\"jobCode\":"+jsonString(record.getId())+"," +
					"\"priority\":0," +
					"\"startDate\":"+jsonString(startDate)+"," +
					"\"endDate\":null," +
					"\"timeConfig\":" +
					"{\"interval\":"+jsonString(hours)+"," +
					"\"intervalType\":\"HOUR\"," +
					"\"isForever\":true}}" +
					",\"note\":\"note\"}";
			
			
			// A non-null result is an error message; the task row is inserted only after the
			// scheduler accepted the job.
			String addTaskMsg = dispatchServerService.addTask(taskConfigSimp);
			if(addTaskMsg!=null){	
				retMap.put("status", 0);
				retMap.put("msg", "异常:添加分组系统异常或者数据库连接异常，具体请查看日志！");
				logger.error(addTaskMsg);
				return retMap;
			}
			
			//添加到数据库
			int ret = taskService.addTask(record);
			// addTask returns the affected row count; any count other than 1 is reported as a
			// database failure even though the job is already scheduled.
			if(1 == ret){
				retMap.put("status", 1);
				retMap.put("msg", "成功:添加任务成功！");
				logger.debug("添加任务成功！");
			} else{
				retMap.put("status", 0);
				retMap.put("msg", "失败:添加任务底层数据库操作失败！");
				logger.error("添加任务底层数据库操作失败！");
			}
		}
		catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:添加任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	/**
	 * 没有首次时间的任务(cron表达式或时间规则)的下次执行时间
	 */
	private String getNextTime(Task task) throws ParseException {
		// Tasks with a stored time rule get a daily-interval config built from it; otherwise the
		// config is built from the task alone. A trigger is then made from the current time and
		// Util formats its next fire time as the returned string.
		TaskTime taskTime = taskTimeService.selectByTaskId(task.getId());
		TaskConfig taskConfig = taskTime == null ? Util.convertToTaskConfig(task) : Util.convertToTaskConfig(task.getId(), task.getGroupid(), taskTime);
		return Util.getNextExecuteTime(Util.getTrigger(taskConfig, task.getId(), task.getGroupid(), taskTime, new Date()), task.getId(), task.getGroupid(), taskTime);
	}

	/**
	 * 查询一个任务
	 * @param request
	 * @return
	 */
	@RequestMapping("/findTaskByid")
	@ResponseBody
	public Map<String,Object> findTaskByid(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			String id = request.getParameter("id");
			// The entity is returned as stored, without the next-run text the list handlers add.
			Task task = taskService.getTaskByPrimaryKey(id);
			retMap.put("status", 1);
			retMap.put("task", task);
		}
		catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	/**
	 * 编辑一个任务
	 * @param request
	 * @return
	 */
	@RequestMapping("/editTask")
	@ResponseBody
	public Map<String,Object> editTask(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			// Same parameters as addTask plus the id of the existing task, kept so the scheduler
			// job name and the row key stay the same.
			String id = request.getParameter("id");
			String code =request.getParameter("code");
			String name = request.getParameter("name");
			String groupid = request.getParameter("gid");
			String cronexpression = request.getParameter("cronexpression");
			String taskwayid = request.getParameter("taskwayid");
			String description = request.getParameter("description");
			String sysid = InvocationInfoProxyAdapter.getSysid();
			String tenantid = InvocationInfoProxyAdapter.getTenantid();
			Task record  = new Task(id,   sysid,   tenantid,   code,   name,   groupid,   cronexpression,   taskwayid,   description,1 );  
			
			//查询执行规则URL
			TaskWay taskWay = taskService.getTaskWayById(taskwayid);
			//同步到日程,默认是以小时为单位
			String hours = getIntervalHours(cronexpression);
			String startDate = getStartTime(cronexpression);
			record.setFirstime(TypeUtils.castToDate(startDate));
			// The request mirrors the one in addTask, with the existing task id as jobCode.
			String taskConfigSimp = "{\"replace\":true, " +
					"\"recallConfig\":{\"data\":{\"serverName\":\"Windows 2003\"},\"option\":{\"url\":"+jsonString(taskWay.getUrl())+"," +
					"\"tenantid\":"+jsonString(tenantid)+","+
					"\"sysid\":"+jsonString(sysid)+
					"},\"recallType\":\"HTTP\"}" +
					", \"taskConfig\":{" +
					"\"triggerType\":"+jsonString(CronExpression.isValidExpression(cronexpression) ? Contants.TRIGGER_TYPE_CRON : Contants.TRIGGER_TYPE_SIMPLE)+"," +
					"\"cronExpress\":"+jsonString(cronexpression)+"," +
					"\"groupCode\":"+jsonString(groupid)+"," +
					"\"jobCode\":"+jsonString(record.getId())+"," +
					"\"priority\":0," +
					"\"startDate\":"+jsonString(startDate)+"," +
					"\"endDate\":null," +
					"\"timeConfig\":" +
					"{\"interval\":"+jsonString(hours)+"," +
					"\"intervalType\":\"HOUR\"," +
					"\"isForever\":true}}" +
					",\"note\":\"note\"}";
			 
			
			// The old row is read before the scheduler call so its previous group is still known
			// after the new job is registered.
			Task oldTask = taskService.getTaskByPrimaryKey(id);
			String updateTaskMsg = dispatchServerService.addTask(taskConfigSimp);
			if(updateTaskMsg!=null){	
				retMap.put("status", 0);
				retMap.put("msg", "异常:添加分组系统异常或者数据库连接异常，具体请查看日志！");
				logger.error(updateTaskMsg);
				return retMap;
			}
			
			//任务换了分组时旧分组下的作业不再执行
			if(oldTask != null && (groupid == null ? oldTask.getGroupid() != null : !groupid.equals(oldTask.getGroupid()))){
				DispatchManager.deleteJob(id, oldTask.getGroupid());
			}
			//更新数据库
			int ret = taskService.updateByPrimaryKey(record);
			if(1 == ret){
				retMap.put("status", 1);
				retMap.put("msg", "成功:添加任务成功！");
				logger.debug("添加任务成功！");
			} else{
				retMap.put("status", 0);
				retMap.put("msg", "失败:添加任务底层数据库操作失败！");
				logger.error("添加任务底层数据库操作失败！");
			}
		}
		catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:添加任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	/**
	 * 获取相同分组的所有的任务
	 * @param request
	 * @return
	 */
	@RequestMapping("/findTaskByGroupId")
	@ResponseBody
	public Map<String,Object> findTaskByGroupId(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			String gid = request.getParameter("gid");
			// pageCurrent is 1-based: page 3 with pageSize 10 reads from offset 20. A missing or
			// non-numeric value throws NumberFormatException and ends in the catch.
			int pageNow = Integer.parseInt(request.getParameter("pageCurrent"));
			int pageSize = Integer.parseInt(request.getParameter("pageSize"));
			int totalPage = 1;
			int totalRecode = taskService.getTaskCountByGroupId(gid);
			// Ceiling division: 25 records at pageSize 10 give (25+9)/10 = 3 pages, and 0 records
			// give 0 pages.
			totalPage = (totalRecode + pageSize -1) / pageSize;
			List<Task> tasks = taskService.getTaskByGroupId(gid,(pageNow-1)*pageSize, pageSize);
			List<TaskVo> taskRet = new ArrayList<TaskVo>();
			for(Task task:tasks){
				// Each task is read again by id as a TaskVo to get the view fields, one extra
				// query per row.
				TaskVo taskVo = taskService.getTaskById(task.getId());
				// Next-run text has three sources: a flag of 0 shows as stopped, a task without a
				// first time asks the scheduler trigger, and otherwise it is worked out from the
				// first time and the day-based interval.
				if(taskVo.getTaskFlage() == 0){
	    			  //已停用
	    			  taskVo.setNextTime("已停用");
	    		  }else if(task.getFirstime() == null){
	    			  taskVo.setNextTime(getNextTime(task));
	    		  }else{
	    			  //计算下次时间
	    			  Date firstTime = task.getFirstime();
	    			  Date now = new Date();
	    			  long timeDis = now.getTime() - firstTime.getTime();
	    			  // Before the first run the text is the time left until it: 90 minutes ahead
	    			  // gives "1 小时 30 分钟".
	    			  if(timeDis < 0){
	    				  taskVo.setNextTime(Math.abs(timeDis)/(3600*1000) + " 小时 "  + Math.abs(timeDis)%(3600*1000)/1000/60+" 分钟");
	    			  }else{
	    				  long hourDis = timeDis/1000/3600;
	    				  long minsDis = timeDis%(3600*1000)/1000/60;
	    				  // The interval is derived again from the cronexpression, so a true cron
	    				  // expression yields 24, and a day count of 0 yields 0, which is shown as
	    				  // expired.
	    				  int intervalHour = Integer.valueOf(this.getIntervalHours(task.getCronexpression()));
	    				  if(intervalHour == 0){
	    					  taskVo.setNextTime("已过期");
	    				  }else{
	    				  // Minutes left in the current interval: with interval 24, 30 h 15 min
	    				  // after the first run, hourDis % 24 = 6, so (24-6)*60-15 = 1065 minutes,
	    				  // shown as 17 hours 45 minutes.
	    				  long mins = (intervalHour - hourDis % intervalHour)*60 -minsDis;
	    				  taskVo.setNextTime(mins/60  + " 小时 "  + mins%60+" 分钟");
	    				  }
	    			  }
	    		  }
	    		  taskRet.add(taskVo);
			}
			// On success this map carries no status key, only number, totalPage and tasks.
			retMap.put("number", pageNow);
			retMap.put("totalPage", totalPage);
			retMap.put("tasks", taskRet);
		}
		catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	/**
	 * 根据名字模糊查询
	 * @param request
	 * @return
	 */
	@RequestMapping("/findTaskByName")
	@ResponseBody
	public Map<String,Object> findTaskByName(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			String taskName = request.getParameter("taskName");
			int pageNow = Integer.parseInt(request.getParameter("pageCurrent"));
			int pageSize = Integer.parseInt(request.getParameter("pageSize"));
			int totalPage = 1;
			// The name is wrapped in % for a LIKE match in both the count and the page query; a
			// missing taskName becomes the literal text "%null%".
			int totalRecode = taskService.selectConutTaskByLikeName("%"+taskName+"%");
			totalPage = (totalRecode + pageSize -1) / pageSize;
			List<Task> tasks = taskService.getTaskByLikeName("%"+taskName+"%",(pageNow-1)*pageSize, pageSize);
			List<TaskVo> taskRet = new ArrayList<TaskVo>();
			for(Task task:tasks){
				TaskVo taskVo = taskService.getTaskById(task.getId());
				// Next-run text is worked out exactly as in findTaskByGroupId, so a change to one
				// should be made in both.
				if(taskVo.getTaskFlage() == 0){
	    			  //已停用
	    			  taskVo.setNextTime("已停用");
	    		  }else if(task.getFirstime() == null){
	    			  taskVo.setNextTime(getNextTime(task));
	    		  }else{
	    			  //计算下次时间
	    			  Date firstTime = task.getFirstime();
	    			  Date now = new Date();
	    			  long timeDis = now.getTime() - firstTime.getTime();
	    			  if(timeDis < 0){
	    				  taskVo.setNextTime(Math.abs(timeDis)/(3600*1000) + " 小时 "  + Math.abs(timeDis)%(3600*1000)/1000/60+" 分钟");
	    			  }else{
	    				  long hourDis = timeDis/1000/3600;
	    				  long minsDis = timeDis%(3600*1000)/1000/60;
	    				  int intervalHour = Integer.valueOf(this.getIntervalHours(task.getCronexpression()));
	    				  if(intervalHour == 0){
	    					  taskVo.setNextTime("已过期");
	    				  }else{
	    				  long mins = (intervalHour - hourDis % intervalHour)*60 -minsDis;
	    				  taskVo.setNextTime(mins/60  + " 小时 "  + mins%60+" 分钟");
	    				  }
	    			  }
	    		  }
	    		  taskRet.add(taskVo);
			}
			retMap.put("number", pageNow);
			retMap.put("totalPage", totalPage);
			retMap.put("tasks", taskRet);
		}
		catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	
	
	
	
	/**
	 * 数据交互
	 * @param request
	 * @return
	 */
	@RequestMapping("/searchTask")
	@ResponseBody
	public Map<String,Object> searchTask(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			int pageNow = Integer.parseInt(request.getParameter("pageCurrent"));
			int pageSize = Integer.parseInt(request.getParameter("pageSize"));
			int totalPage = 1;
			// totalRecode starts at pageSize, so with neither filter totalPage comes out as 1 and
			// tasks stays null.
			int totalRecode = pageSize;
			
			String gid = request.getParameter("gid");
			List<Task> tasks = null;
			if(gid!=null && !"".equals(gid.trim())){
				tasks = taskService.getTaskByGroupId(gid,(pageNow-1)*pageSize, pageSize);
				totalRecode = taskService.getTaskCountByGroupId(gid);
			}
			String taskName = request.getParameter("taskName");
			if(taskName!=null && !"".equals(taskName.trim())){
				// When both gid and taskName are given, the name search runs second and replaces
				// the group results and count.
				tasks = taskService.getTaskByLikeName("%"+taskName+"%",(pageNow-1)*pageSize, pageSize);
				totalRecode = taskService.selectConutTaskByLikeName("%"+taskName+"%");
			}
			totalPage = (totalRecode + pageSize -1) / pageSize;
			retMap.put("status", 1);
			// Plain Task rows are returned here, with no TaskVo lookup and no next-run text.
			retMap.put("tasks", tasks);
			retMap.put("number", pageNow);
			retMap.put("totalPage", totalPage);
		}
		catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:查询任务系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	//数据测试
	@RequestMapping("/findTaskDetilById")
	@ResponseBody
	public void findTaskDetilById(HttpServletRequest request,HttpServletResponse response){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			String id = request.getParameter("id");
			// The view object gets the group name and the rule name, each looked up by its id, and
			// is written straight to the response through Jackson instead of being returned.
			TaskVo taskVo = taskService.getTaskById(id);
			String gName = taskGroupService.getByPrimaryKey(taskVo.getGroupid()).getName();
			String taskWayName = taskService.getTaskWayById(taskVo.getTaskwayid()).getName();
			taskVo.setgName(gName);
			taskVo.setTaskwayname(taskWayName);
			
			retMap.put("status", 1);
			retMap.put("tasks", taskVo);
			//测试数据
			String data = "{\"status\":1,\"task\":{\"taskcode\":\"taskcode\",\"taskname\":\"taskname\",\"taskdesc\":\"taskdesc\",\"gid\":\"gid\",\"taskway\":{\"id\":\"001\",\"taskParams\":[{\"id\":\"001\",\"paramvalue\":\"test01\"},{\"id\":\"002\",\"paramvalue\":\"test02\"}]},\"timeway\":{\"id\":\"id\",\"starttime\":\"2014/10/10\",\"endtime\":\"2014/10/10\",\"modetime\":{\"modetype\":0,\"modefrequency\":\"每隔【value】多久\",\"modevaule\":[\"1\",\"2\"]},\"dura\":{\"duramode\":\"一次0/1周期\",\"duravalue\":\"一次值或者周期值\",\"period\":{\"periodmode\":\"0小时/1分钟\",\"periodstart\":\"时间\",\"periodend\":\"时间\"}}},\"taskmsg\":[{\"id\":\"001\",\"ucode\":\"ucode\",\"uname\":\"uname\",\"msg\":\"msg\",\"email\":\"email\",\"phone\":\"phone\"}]}}";
			String msg = "异常:查询任务系统异常或者数据库连接异常，具体请查看日志！";
			data = "{\"status\":0,\"msg\":\""+msg+"\"}"; 
			String returnJson = new ObjectMapper().writeValueAsString(retMap);
			writeJSON(response, String.valueOf(returnJson));
		}catch (IOException e1){
			logger.error(e1.getMessage());
		}
	}
	
	/**
	 * 开启任务
	 * @param request
	 * @return
	 */
	@RequestMapping("/resumeTask")
	@ResponseBody
	public Map<String,Object> resumeTask(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			// ids is a comma-separated list; a missing parameter throws on trim, and the catch
			// reports it as status 0.
			String taskids = request.getParameter("ids").trim();
			String[] ids = taskids.split(",");
			for(String id:ids){
				Task task = taskService.getTaskByPrimaryKey(id);
				// A flag of 1 marks a running task; such tasks and unknown ids are skipped without
				// error.
				if(null == task || task.getFlag()==1){
					continue;
					//已经在运行，不能开启
				}
				String jobName = task.getId();
				String groupName = task.getGroupid();
				String resumeTaskMsg = DispatchManager.resumeJob(jobName, groupName);
				// The first scheduler error ends the loop: tasks before it are already resumed and
				// flagged, later ones are left as they are.
				if(resumeTaskMsg!=null){
					retMap.put("status", 0);
					retMap.put("msg", "异常:任务操作发生系统异常或者数据库连接异常，具体请查看日志！");
					logger.error(resumeTaskMsg);
					return retMap;
				}
				// The flag is written only after the scheduler accepted the resume, so the row is
				// not marked running for a job the scheduler refused.
				task.setFlag(1);
				taskService.updateByPrimaryKey(task);
			}
			retMap.put("status", 1);
			retMap.put("msg", "成功:任务操作成功！");
		}catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:任务操作发生系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	
	/**
	 * 停用任务
	 * @param request
	 * @return
	 */
	@RequestMapping("/stopTask")
	@ResponseBody
	public Map<String,Object> stopTask(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			String taskids = request.getParameter("ids").trim();
			String[] ids = taskids.split(",");
			for(String id:ids){
				Task task = taskService.getTaskByPrimaryKey(id);
				// A flag of 0 marks a stopped task; these and unknown ids are skipped, and a pause
				// error ends the loop just as in resumeTask.
				if(null == task || task.getFlag()==0){
					continue;
					//已经停用，不能再停用
				}
				String jobName = task.getId();
				String groupName = task.getGroupid();
				String taskMsg = DispatchManager.pauseJob(jobName, groupName);
				if(taskMsg!=null){
					retMap.put("status", 0);
					retMap.put("msg", "异常:任务操作发生系统异常或者数据库连接异常，具体请查看日志！");
					logger.error(taskMsg);
					return retMap;
				}
				task.setFlag(0);
				taskService.updateByPrimaryKey(task);
			}
			retMap.put("status", 1);
			retMap.put("msg", "成功:任务操作成功！");
		}catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:任务操作发生系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	@RequestMapping("/delTask")
	@ResponseBody
	public Map<String,Object> delTask(HttpServletRequest request){
		Map<String,Object> retMap = new HashMap<String, Object>();
		try{
			String taskids = request.getParameter("ids").trim();
			String[] ids = taskids.split(",");
			for(String id:ids){
				Task task = taskService.getTaskByPrimaryKey(id);
				if(null == task){
					continue;
				}
				String jobName = task.getId();
				String groupName = task.getGroupid();
				// The job leaves the scheduler before the task row and its logs are deleted; a
				// scheduler error ends the loop with earlier ids already removed.
				String taskMsg = DispatchManager.deleteJob(jobName, groupName);
				if(taskMsg!=null){
					retMap.put("status", 0);
					retMap.put("msg", "异常:任务操作发生系统异常或者数据库连接异常，具体请查看日志！");
					logger.error(taskMsg);
					return retMap;
				}
				task.setFlag(0);
				taskService.deleteByPrimaryKey(jobName);
				//删除日志
				taskLogService.deleteByTaskid(jobName);
			}
			retMap.put("status", 1);
			retMap.put("msg", "成功:任务操作成功！");
		}catch(Exception e){
			retMap.put("status", 0);
			retMap.put("msg", "异常:任务操作发生系统异常或者数据库连接异常，具体请查看日志！");
			logger.error(e.getMessage());
		}
		return retMap;
	}
	
	
	
	/**
	 * Reads the D:HH:MM form: "1:09:05" gives today's date as yyyy-MM-dd followed by " 09:05:00",
	 * and the day part is ignored. Input without exactly three colon-separated parts returns null,
	 * and a null input throws on contains.
	 */
	private String getStartTime(String time){
		if(!time.contains(":")){
			return null;
		}
		String[] tmp = time.split(":");
		if(tmp.length != 3){
			return null;
		}else{
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String now = format.format(new Date());
			String startTime = now+ " "+tmp[1]+":"+tmp[2]+":"+"00";
			return startTime;
		}
	}
	
	/**
	 * Renders a value as a JSON literal for the hand-built request strings: null becomes the bare
	 * token null, and anything else goes through String.valueOf and is quoted and escaped by
	 * JSONObject.quote, so an interval of 48 is sent as the string "48".
	 */
	private static String jsonString(Object value){
		return value == null ? "null" : JSONObject.quote(String.valueOf(value));
	}
	
	/**
	 * Turns the leading day count of D:HH:MM into hours as a string: "2:08:30" gives "48". Input
	 * that does not match defaults to "24", a non-numeric day part throws NumberFormatException,
	 * and a null input throws on contains.
	 */
	private String getIntervalHours(String time){
		if(!time.contains(":")){
			return "24";
		}
		String[] tmp = time.split(":");
		if(tmp.length != 3){
			return "24";
		}else{
			int intervalHours = Integer.parseInt(tmp[0])*24;
			return String.valueOf(intervalHours);
		}
	}
	
	
	/**
	 * Parses the sample payload with Jettison and prints it.
	 */
	public static void main(String[] args) throws JSONException{
		String data = "{\"status\":1,\"task\":{\"taskcode\":\"taskcode\",\"taskname\":\"taskname\",\"taskdesc\":\"taskdesc\",\"gid\":\"gid\",\"taskway\":{\"id\":\"001\",\"taskParams\":[{\"id\":\"001\",\"paramvalue\":\"test01\"},{\"id\":\"002\",\"paramvalue\":\"test02\"}]},\"timeway\":{\"id\":\"id\",\"starttime\":\"2014/10/10\",\"endtime\":\"2014/10/10\",\"modetime\":{\"modetype\":0,\"modefrequency\":\"每隔【value】多久\",\"modevaule\":[\"1\",\"2\"]},\"dura\":{\"duramode\":\"一次0/1周期\",\"duravalue\":\"一次值或者周期值\",\"period\":{\"periodmode\":\"0小时/1分钟\",\"periodstart\":\"时间\",\"periodend\":\"时间\"}}},\"taskmsg\":[{\"id\":\"001\",\"ucode\":\"ucode\",\"uname\":\"uname\",\"msg\":\"msg\",\"email\":\"email\",\"phone\":\"phone\"}]}}";
		JSONObject returnJson = new JSONObject(data);
		System.out.println(returnJson);
	}
	
	/**
	 * Builds the Task from the task JSON: taskname, taskcode, gid and taskway.id are required and
	 * throw JSONException when absent, while taskdesc and id are optional. Both new and edited
	 * tasks start with flag 1, and tenant and system ids always come from the invocation context,
	 * never from the JSON.
	 */
	private Task parseTask(JSONObject taskJson) throws JSONException{
		Task task = new Task();
		task.setFlag(1);
		task.setName(taskJson.getString("taskname"));
		task.setCode(taskJson.getString("taskcode"));
		task.setGroupid(taskJson.getString("gid"));
		
		JSONObject taskWayJson = taskJson.getJSONObject("taskway");
		String taskWayId = taskWayJson.getString("id");
		task.setTaskwayid(taskWayId);
		if(taskJson.has("taskdesc")){
			task.setDescription(taskJson.getString("taskdesc"));
		}

		//多租户配置
		String sysid = InvocationInfoProxyAdapter.getSysid();
		task.setSysid(sysid);
		String tenantid = InvocationInfoProxyAdapter.getTenantid();
		task.setTenantid(tenantid);
		if(taskJson.has("id")){
			task.setId(taskJson.getString("id"));
		}
		return task;
	}
	
	/**
	 * Turns taskway.taskParams into TaskParam objects, taking id and paramvalue from the JSON but
	 * code and name from the stored parameter with that id. A body with no taskway or no
	 * taskParams gives an empty list.
	 */
	private List<TaskParam> parseTaskWay(JSONObject taskJson) throws JSONException{
		List<TaskParam> taskParames = new ArrayList<TaskParam>();
		
		if(taskJson.has("taskway")){
			JSONObject taskWayJson = taskJson.getJSONObject("taskway");
			String taskWayId = taskWayJson.getString("id");
			if(taskWayJson.has("taskParams")){
				JSONArray taskParamsJson = taskWayJson.getJSONArray("taskParams");
				for(int i=0; i<taskParamsJson.length(); i++){
					TaskParam taskParam = new TaskParam();
					JSONObject taskParamJson = taskParamsJson.getJSONObject(i);
					String taskParamId = taskParamJson.getString("id");
					TaskParam taskParamEntiy = taskParamService.selectByPrimaryKey(taskParamId);
					taskParam.setId(taskParamJson.getString("id"));
					taskParam.setTaskwayid(taskWayId);
					taskParam.setCode(taskParamEntiy.getCode());
					String paramName = taskParamEntiy.getName();
					taskParam.setName(paramName);
					String paramvalue = taskParamJson.getString("paramvalue");
					taskParam.setParamvalue(paramvalue);
					taskParames.add(taskParam);
				}
			}
		}
		return taskParames;
	}
	
	/**
	 * Maps timeway to a TaskTime linked to taskId; starttime and endtime go through fastjson's
	 * date cast, modetime and dura are required objects, and modevaule and period are optional.
	 */
	private TaskTime parseTaskTime(JSONObject taskJson,String taskId) throws JSONException{
		if(taskJson.has("timeway")){
			TaskTime taskTime = new TaskTime();
			taskTime.setTaskid(taskId);
			JSONObject timeWayJson = taskJson.getJSONObject("timeway");
			taskTime.setStarttime(TypeUtils.castToDate(timeWayJson.getString("starttime")));
			taskTime.setEndtime(TypeUtils.castToDate(timeWayJson.getString("endtime")));
			
			JSONObject modeTimeJson = timeWayJson.getJSONObject("modetime");
			// modetype and modefrequency must be numeric, since getInt throws JSONException
			// otherwise.
			taskTime.setModetype(modeTimeJson.getInt("modetype"));
			taskTime.setModefrequency(modeTimeJson.getInt("modefrequency"));
			if(modeTimeJson.has("modevaule")){
				JSONArray modeValue = modeTimeJson.getJSONArray("modevaule");
				StringBuffer sb = new StringBuffer();
				for(int i=0; i<modeValue.length(); i++){
					// Each mode value is followed by a semicolon, so ["1","2"] is stored as
					// "1;2;".
					sb.append(modeValue.get(i)+";");
				}
				taskTime.setModevaule(sb.toString());
			}
			
			JSONObject duraJson = timeWayJson.getJSONObject("dura");
			taskTime.setDuramode(duraJson.getInt("duramode"));
			taskTime.setDuravalue(duraJson.getString("duravalue"));
			
			if(duraJson.has("period")){
				JSONObject periodJson = duraJson.getJSONObject("period");
				taskTime.setPeriodmode(periodJson.getInt("periodmode"));
				taskTime.setPeriodstart(periodJson.getString("periodstart"));
				taskTime.setPeriodend(periodJson.getString("periodend"));
			}
			return taskTime;
		} else{
			return null;
		}
	}
	
	/**
	 * Updates or inserts one TaskUser for each taskmsg entry, choosing update when the entry has
	 * an id; msg, email and phone are read as integers. A JSONException midway ends the loop and
	 * returns false with earlier entries already saved, and an absent taskmsg returns true without
	 * touching any user.
	 */
	private boolean saveTaskUser(JSONObject taskJson,String taskid) throws JSONException{
		List<TaskUser> taskUsers = new ArrayList<TaskUser>();
		try{
			if(taskJson.has("taskmsg")){ 
				JSONArray taskMsgJsons = taskJson.getJSONArray("taskmsg"); 
				for(int i=0; i<taskMsgJsons.length(); i++){
					TaskUser taskUser = new TaskUser();
					taskUser.setTaskid(taskid);
					JSONObject taskMsgJson = taskMsgJsons.getJSONObject(i);
					taskUser.setTaskid(taskid);
					taskUser.setUcode(taskMsgJson.getString("ucode"));
					taskUser.setUname(taskMsgJson.getString("uname"));
					taskUser.setMsg(taskMsgJson.getInt("msg"));
					taskUser.setEmail(taskMsgJson.getInt("email"));
					taskUser.setPhone(taskMsgJson.getInt("phone"));
					taskUsers.add(taskUser);
					if(taskMsgJson.has("id")){
						taskUser.setId(taskMsgJson.getString("id"));
						taskUserService.updateTaskUser(taskUser);
					} else{
						taskUserService.saveTaskUser(taskUser);
					}
				}
			}
			return true;
		}catch(JSONException e){
			logger.debug(e.getMessage());
			return false;
		}
	}
	
	/** 
     * 向客户端写入Json字符串
     * @param response 
     * @param json
     */ 
	private void writeJSON(HttpServletResponse response, String json)throws IOException {
        // Content type and encoding are set before getWriter because the servlet API ignores a
        // character encoding set after the writer is obtained.
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);
        response.flushBuffer();
    } 
}
