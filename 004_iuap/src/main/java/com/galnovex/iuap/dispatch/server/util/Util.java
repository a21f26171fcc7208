package com.galnovex.iuap.dispatch.server.util;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.dispatch.CronTaskConfig;
import com.galnovex.iuap.dispatch.DailyTimeIntervalTaskConfig;
import com.galnovex.iuap.dispatch.SimpleTaskConfig;
import com.galnovex.iuap.dispatch.TaskConfig;
import com.galnovex.iuap.entity.Task;
import com.galnovex.iuap.entity.TaskParam;
import com.galnovex.iuap.entity.TaskRecallParam;
import com.galnovex.iuap.entity.TaskTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.quartz.CronExpression;
import org.quartz.DateBuilder.IntervalUnit;
import org.quartz.TimeOfDay;
import org.quartz.spi.OperableTrigger;

/**
 * What the dispatch server hands the SDK: a job's recall data (option and data, both JSON text) and
 * the rule it fires by, from a task's time rule or, lacking one, its cronexpression.
 */
public class Util {

	/**
	 * {"url":..,"tenantid":..,"sysid":..}: where HttpRecall posts and the cookies it sends.
	 */
	public static String getOptionValue(String url, String tenantid, String sysid) {
		JSONObject option = new JSONObject();
		option.put("url", url);
		option.put("tenantid", tenantid);
		option.put("sysid", sysid);
		return option.toJSONString();
	}

	/**
	 * The parameters posted to the task's URL, name to value: the task way's, then the task's own over them.
	 */
	public static String getDataValue(List<TaskParam> taskParams, List<TaskRecallParam> taskRecallParams) {
		JSONObject data = new JSONObject();
		if (taskParams != null) {
			for (TaskParam taskParam : taskParams) {
				data.put(taskParam.getName(), taskParam.getParamvalue());
			}
		}
		if (taskRecallParams != null) {
			for (TaskRecallParam taskRecallParam : taskRecallParams) {
				data.put(taskRecallParam.getName(), taskRecallParam.getParamvalue());
			}
		}
		return data.toJSONString();
	}

	/**
	 * The time rule as a daily time interval (see TaskTime); its every-n-days frequency is not kept.
	 */
	public static DailyTimeIntervalTaskConfig convertToTaskConfig(String taskId, String groupId, TaskTime taskTime)
			throws ParseException {
		DailyTimeIntervalTaskConfig taskConfig = new DailyTimeIntervalTaskConfig();
		taskConfig.setJobCode(taskId);
		taskConfig.setGroupCode(groupId);
		taskConfig.setStartDate(taskTime.getStarttime());
		taskConfig.setEndDate(taskTime.getEndtime());
		if (Integer.valueOf(1).equals(taskTime.getModetype()) && StringUtils.isNotBlank(taskTime.getModevaule())) {
			Set<Integer> days = new HashSet<Integer>();
			for (String day : taskTime.getModevaule().split(";")) {
				if (StringUtils.isNotBlank(day)) {
					days.add(Integer.valueOf(day.trim()));
				}
			}
			taskConfig.setDaysOfWeek(days);
		}
		if (Integer.valueOf(1).equals(taskTime.getDuramode())) {
			taskConfig.setInterval(Integer.parseInt(taskTime.getDuravalue().trim()));
			taskConfig.setIntervalUnit(Integer.valueOf(0).equals(taskTime.getPeriodmode()) ? IntervalUnit.HOUR : IntervalUnit.MINUTE);
			taskConfig.setStartTimeOfDay(toTimeOfDay(taskTime.getPeriodstart()));
			taskConfig.setEndTimeOfDay(toTimeOfDay(taskTime.getPeriodend()));
		} else {
			taskConfig.setInterval(24);
			taskConfig.setIntervalUnit(IntervalUnit.HOUR);
			taskConfig.setStartTimeOfDay(toTimeOfDay(taskTime.getDuravalue()));
		}
		return taskConfig;
	}

	/**
	 * A task with no time rule: its cronexpression is a cron expression, or "days:hour:minute",
	 * every so many days from its first time.
	 */
	public static TaskConfig convertToTaskConfig(Task task) {
		TaskConfig taskConfig;
		String time = task.getCronexpression();
		if (CronExpression.isValidExpression(time)) {
			CronTaskConfig cronTaskConfig = new CronTaskConfig();
			cronTaskConfig.setCronExpress(time);
			taskConfig = cronTaskConfig;
		} else {
			SimpleTaskConfig simpleTaskConfig = new SimpleTaskConfig();
			String[] tmp = time == null ? new String[0] : time.split(":");
			simpleTaskConfig.setInterval(tmp.length == 3 ? Integer.parseInt(tmp[0].trim()) * 24 : 24);
			simpleTaskConfig.setStartDate(task.getFirstime());
			taskConfig = simpleTaskConfig;
		}
		taskConfig.setJobCode(task.getId());
		taskConfig.setGroupCode(task.getGroupid());
		return taskConfig;
	}

	/**
	 * The task's trigger with its next fire time after now set (null when it fires no more).
	 */
	public static OperableTrigger getTrigger(TaskConfig taskConfig, String taskId, String groupId,
			TaskTime taskTime, Date now) {
		OperableTrigger trigger = taskConfig.getTrigger();
		trigger.computeFirstFireTime(null);
		if (trigger.getNextFireTime() != null && trigger.getNextFireTime().before(now)) {
			trigger.setNextFireTime(trigger.getFireTimeAfter(now));
		}
		return trigger;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" of the trigger's next fire time, or "已过期" (expired) when there is none.
	 */
	public static String getNextExecuteTime(OperableTrigger trigger, String taskId, String groupId, TaskTime taskTime) {
		Date next = trigger.getNextFireTime();
		return next == null ? "已过期" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(next);
	}

	private static TimeOfDay toTimeOfDay(String time) throws ParseException {
		if (StringUtils.isBlank(time)) {
			return null;
		}
		return TimeOfDay.hourAndMinuteFromDate(new SimpleDateFormat("HH:mm").parse(time.trim()));
	}
}
