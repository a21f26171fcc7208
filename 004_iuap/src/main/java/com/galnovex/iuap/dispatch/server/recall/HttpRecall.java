/*
 * Scheduled task that posts a job's data to an HTTP URL and records the outcome in a task log.
 * execute reads url, sysid and tenantid from the JSON "option" entry, sends sysid and tenantid as
 * cookies, and also hands them to InvocationInfoProxyAdapter. It inserts a log row before the
 * request. processResult reduces the reply to success and resultValue, and updateTaskLogVO writes
 * these into that same TaskLog object; an exception goes to updateTaskLogVO4Failure instead, with
 * flag 0.
 */
package com.galnovex.iuap.dispatch.server.recall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.dispatch.ITask;
import com.galnovex.iuap.dispatch.server.common.ContextUtil;
import com.galnovex.iuap.dispatch.server.service.TaskLogService;
import com.galnovex.iuap.dispatch.server.service.TaskService;
import com.galnovex.iuap.entity.Task;
import com.galnovex.iuap.entity.TaskLog;
import com.galnovex.iuap.generic.adapter.HttpUtil;
import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class HttpRecall implements ITask {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(HttpRecall.class);
	
	@Override
	public void execute(Map<String, Object> data) {
		// data must hold an "option" entry whose toString is a JSON object, and a "jobinfo"
		// JobDetail. The log row is inserted outside the try, so a failure there propagates out of
		// execute.
		JSONObject dataJson = JSON.parseObject(data.get("option").toString());
		String url = dataJson.getString("url");
		String sysid = dataJson.getString("sysid");
		String tenantid = dataJson.getString("tenantid");
		Map<String,String> cookies = new HashMap<String,String>();
		cookies.put("sysid", sysid);
		cookies.put("tenantid", tenantid);
		
		JobDetail jobDetail = (JobDetail) data.get("jobinfo");
		TaskLog taskLog = null;
		InvocationInfoProxyAdapter.setSysid(sysid);
		InvocationInfoProxyAdapter.setTenantid(tenantid);
		//TODO 插入一条初始化状态的task_log
		taskLog = insertTaskLogVO(jobDetail);
		try{
			// The request body is built by getReturnData and serialized with fastjson.
			String result = HttpUtil.doPostByCookie(url, JSON.toJSONString(getReturnData(data)), cookies);
			//TODO 处理返回消息，更新中间表
			Map<String,Object> map = processResult(result);
			updateTaskLogVO(taskLog, map);
		}catch(Exception e){
			//TODO 处理异常，更新
			String content = "post url exception. the url is " + url + "\n\t" + e.getMessage();
			logger.error("post url exception. the url is " + url);
			updateTaskLogVO4Failure(taskLog, content);
		}
	}
	
	/**
	 * Copies every key of data but keeps a value only for "data"; e.g. {option, jobinfo, data:x}
	 * becomes {option:null, jobinfo:null, data:x}.
	 */
	private Map<String, Object> getReturnData(Map<String, Object> data) {
		Map<String,Object> map = new HashMap<String,Object>();
		for(Iterator iterator = data.keySet().iterator(); iterator.hasNext();){
			String key = (String)iterator.next();
			if("data".equals(key)){
				map.put(key, data.get(key));
			}
			else{
				map.put(key, null);
			}
		}
		return map;
	}

	private TaskLogService getTaskLogService(){
		// Services are looked up from ContextUtil by bean name on each call instead of being
		// injected.
		return (TaskLogService) ContextUtil.getBean("TaskLogService");
	}
	
	private TaskService getTaskService(){
		return (TaskService) ContextUtil.getBean("TaskService");
	}
	
	private TaskLog insertTaskLogVO(JobDetail jobDetail) {
		TaskLog taskLog = new TaskLog();
		taskLog.setStarttime(new Date());
		// The task id is the Quartz job key's name; visible is 1 only when a Task with that
		// primary key exists, otherwise 0.
		taskLog.setTaskid(jobDetail.getKey().getName());
		Task task = getTaskService().getTaskByPrimaryKey(jobDetail.getKey().getName());
		if(task ==null){
			taskLog.setVisible(0);
		}else{
			taskLog.setVisible(1);
		}
		getTaskLogService().insert(taskLog);
		return taskLog;
	}
	
	private void updateTaskLogVO(TaskLog taskLog, Map<String, Object> returnMsgMap){
		taskLog.setEndtime(new Date());
		// flag defaults to 1 when the reply gave no success value. Otherwise Boolean.valueOf
		// accepts only "true", ignoring case, so true or "TRUE" give 1, while false, "yes" or 1
		// give 0.
		Integer intflag = 1;
		Object objFlag = returnMsgMap.get("success");
		if(objFlag != null){
			Boolean booleanflag = Boolean.valueOf(String.valueOf(objFlag));
			intflag = booleanflag ? 1 : 0;
		}
		
		taskLog.setFlag(intflag);
		Object objContent = returnMsgMap.get("resultValue");
		String content = objContent == null ? "任务成功执行" : objContent.toString();
		// getBytes() encodes with the platform default charset.
		taskLog.setContent(content.getBytes());
		getTaskLogService().updateByPrimaryKey(taskLog);
	}
	
	private void updateTaskLogVO4Failure(TaskLog taskLog, String failureContent){
		taskLog.setEndtime(new Date());
		taskLog.setFlag(0);
		taskLog.setContent(failureContent.getBytes());
		getTaskLogService().updateByPrimaryKey(taskLog);
	}
	
	private Map<String,Object> processResult(String returnStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			// A null or empty reply leaves the map empty, which updateTaskLogVO records as success
			// with the default message. A reply that is not a JSON object throws here and is
			// recorded as success false with the exception text.
			if(!StringUtils.isEmpty(returnStr)){
				net.sf.json.JSONObject json = net.sf.json.JSONObject.fromObject(returnStr);
				if(json!=null){
					map.put("success", json.get("success")); // success为true或"true"时成功
					map.put("resultValue", json.get("resultValue"));
				}
			}
		}catch(Exception e){
			logger.error(e.getMessage());
			map.put("success", false);
			map.put("resultValue", "parse result exception. " + e.getMessage());
		}
		
		return map;
	}
	
}
