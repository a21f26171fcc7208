/*
 * Re-registers tasks with DispatchManager once, a minute after the thread starts. For each task
 * from selectAllTask it builds an HTTP recall payload from its way's URL, its tenant, its system
 * id and its parameters. A task without a time rule is added from the task itself and is paused
 * when its flag is 0. Any other task becomes a daily-interval trigger unless its next run time
 * comes back as the expired marker. Services are looked up in the Spring context by bean name on
 * every call.
 */
package com.galnovex.iuap.dispatch.server.common;

import com.galnovex.iuap.dispatch.DailyTimeIntervalTaskConfig;
import com.galnovex.iuap.dispatch.DispatchManager;
import com.galnovex.iuap.dispatch.common.SpringContextUtil;
import com.galnovex.iuap.dispatch.server.service.TaskParamService;
import com.galnovex.iuap.dispatch.server.service.TaskRecallParamService;
import com.galnovex.iuap.dispatch.server.service.TaskService;
import com.galnovex.iuap.dispatch.server.service.TaskTimeService;
import com.galnovex.iuap.dispatch.server.util.Util;
import com.galnovex.iuap.entity.Task;
import com.galnovex.iuap.entity.TaskParam;
import com.galnovex.iuap.entity.TaskRecallParam;
import com.galnovex.iuap.entity.TaskTime;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quartz.spi.OperableTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreparedTaskAutoRunThread extends Thread{
	protected static Logger logger = LoggerFactory.getLogger(PreparedTaskAutoRunThread.class);
	
	public void run() {
		logger.debug("scaning prepared task starts");
		try{
			// The one-minute wait comes before the only scan; run has no loop, so this thread
			// restores tasks just once.
			sleep(60 * 1000);
			taskAutoRun();
		}catch(Exception e){
			// Any exception not handled per task ends the whole scan here, so tasks later in the
			// list are not restored.
			logger.error("create socket server error", e);
		}
		logger.debug("scaning prepared task is over");
    }
	
	private void taskAutoRun(){
		List<Task> taskList = getTaskService().selectAllTask();
		for(Task task : taskList){
			// Params are looked up by way id but recall params by task id.
			String url = getTaskService().getTaskWayById(task.getTaskwayid()).getUrl();
			String sysid = task.getSysid();
			String tenantid = task.getTenantid();
			List<TaskParam> taskParams = getTaskParamService().getTaskParamByTaskWayId(task.getTaskwayid()); 
			List<TaskRecallParam> taskRecallParams = getTaskRecallParamService().selectTaskRecallParamByTaskId(task.getId());
			Map<String, String> recallData = new HashMap<String, String>();
			recallData.put("option", Util.getOptionValue(url, tenantid, sysid));
			recallData.put("data", Util.getDataValue(taskParams, taskRecallParams));
			DailyTimeIntervalTaskConfig taskConfig = null;
			TaskTime taskTime = getTaskTimeService().selectByTaskId(task.getId());
			if(taskTime == null){
				//没有时间规则的任务(/task/addTask所建)按其cronexpression恢复，停用的恢复后暂停
				DispatchManager.add(Util.convertToTaskConfig(task), RecallUtil.getRecall("HTTP"), recallData, true);
				// Comparing from the Integer side makes a null flag count as not 0, so such a task
				// is left unpaused.
				if(Integer.valueOf(0).equals(task.getFlag())){
					DispatchManager.pauseJob(task.getId(), task.getGroupid());
				}
				continue;
			}
			try {
				taskConfig = Util.convertToTaskConfig(task.getId(), task.getGroupid(), taskTime);
			} catch (ParseException e) {
				// A bad time rule skips only this task and the loop goes on.
				logger.error(e.getMessage()+" task error,please check. the task is "+task.getCode(), e);
				continue;
			}
			// The next run is computed from the current time, so a rule whose window has ended
			// yields the expired marker and the task is not registered.
			Date now = new Date();
			OperableTrigger trigger = Util.getTrigger(taskConfig, task.getId(), task.getGroupid(), taskTime, now);
			String nextTime = Util.getNextExecuteTime(trigger, task.getId(), task.getGroupid(), taskTime);
			if("已过期".equals(nextTime)){
				continue;
			}
			// The flag-is-0 test is passed in as a boolean here, instead of the separate pause
			// call used above.
			DispatchManager.addDailyTimeIntervalTrigger(taskConfig,RecallUtil.getRecall("HTTP"),recallData,Integer.valueOf(0).equals(task.getFlag()),true);
		}
	
	}

	private TaskService getTaskService(){
		return (TaskService)SpringContextUtil.getBean("TaskService");
	}
	
	private TaskTimeService getTaskTimeService(){
		return (TaskTimeService)SpringContextUtil.getBean("TaskTimeService");
	}
	
	
	private TaskParamService getTaskParamService(){
		return (TaskParamService)SpringContextUtil.getBean("TaskParamService");
	}
	
	
	private TaskRecallParamService getTaskRecallParamService(){
		return (TaskRecallParamService)SpringContextUtil.getBean("TaskRecallParamService");
	}
	
}
