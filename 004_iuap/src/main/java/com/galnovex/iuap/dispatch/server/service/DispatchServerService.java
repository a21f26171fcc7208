/*
 * Turns a JSON job description into a scheduled Quartz job. It parses the text with fastjson and
 * builds a cron or simple TaskConfig from "taskConfig". The option and data of "recallConfig" are
 * kept as JSON text, and it passes them and the recall task from RecallUtil to
 * DispatchManager.add. Every failure is logged and returned as text, so callers learn of errors
 * only from the result.
 */
package com.galnovex.iuap.dispatch.server.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.dispatch.CronTaskConfig;
import com.galnovex.iuap.dispatch.DispatchManager;
import com.galnovex.iuap.dispatch.SimpleTaskConfig;
import com.galnovex.iuap.dispatch.TaskConfig;
import com.galnovex.iuap.dispatch.server.common.Contants;
import com.galnovex.iuap.dispatch.server.common.RecallUtil;

import java.util.HashMap;
import java.util.Map;

import org.quartz.DateBuilder.IntervalUnit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Schedules jobs described in JSON:
 * {"replace":true, "recallConfig":{"recallType":"HTTP","option":{..},"data":{..}},
 *  "taskConfig":{"triggerType":"CronTrigger" or "SimpleTrigger","jobCode":..,"groupCode":..,"startDate":..,
 *  "endDate":..,"cronExpress":..,"timeConfig":{"interval":..,"intervalType":"HOUR"}}}.
 */
@Service
public class DispatchServerService {

	private static Logger logger = LoggerFactory.getLogger(DispatchServerService.class);

	/**
	 * Answers null when the job is scheduled, else the error's text.
	 */
	public String addTask(String json) {
		// Any exception lands in the catch, such as a missing recallConfig or taskConfig, an
		// unknown intervalType or a bad date, so none reaches the caller.
		try {
			JSONObject config = JSON.parseObject(json);
			JSONObject recallConfig = config.getJSONObject(Contants.RECALL_CONFIG);
			JSONObject taskJson = config.getJSONObject(Contants.TASK_CONFIG);
			Map<String, String> recallData = new HashMap<String, String>();
			// getString on a nested object gives its JSON text, so option and data are stored as
			// strings, not objects.
			recallData.put(Contants.RECAL_CONFIG_OPTION, recallConfig.getString(Contants.RECAL_CONFIG_OPTION));
			recallData.put(Contants.RECAL_CONFIG_DATA, recallConfig.getString(Contants.RECAL_CONFIG_DATA));
			TaskConfig taskConfig;
			// Only the exact cron trigger type picks the cron branch; any other value, including a
			// missing triggerType, takes the simple branch.
			if (Contants.TRIGGER_TYPE_CRON.equals(taskJson.getString(Contants.TASK_CONFIG_TRIGGERTYPE))) {
				CronTaskConfig cronTaskConfig = new CronTaskConfig();
				cronTaskConfig.setCronExpress(taskJson.getString(Contants.TASK_CONFIG_CRONEXPRESS));
				taskConfig = cronTaskConfig;
			} else {
				// The simple branch needs timeConfig; without it the lookup below throws and the
				// error text is returned.
				JSONObject timeConfig = taskJson.getJSONObject("timeConfig");
				SimpleTaskConfig simpleTaskConfig = new SimpleTaskConfig();
				// getIntValue gives 0 when interval is absent.
				simpleTaskConfig.setInterval(timeConfig.getIntValue("interval"));
				// valueOf is case-sensitive: "HOUR" works, "hour" throws IllegalArgumentException.
				simpleTaskConfig.setIntervalUnit(IntervalUnit.valueOf(timeConfig.getString("intervalType")));
				taskConfig = simpleTaskConfig;
			}
			taskConfig.setJobCode(taskJson.getString(Contants.TASK_CONFIG_JOBNAME));
			taskConfig.setGroupCode(taskJson.getString(Contants.TASK_CONFIG_GROUPNAME));
			taskConfig.setStartDate(taskJson.getDate("startDate"));
			taskConfig.setEndDate(taskJson.getDate("endDate"));
			// A recall type RecallUtil does not know gives a null task; a missing replace flag
			// reads as false. DispatchManager.add's result is returned unchanged.
			return DispatchManager.add(taskConfig, RecallUtil.getRecall(recallConfig.getString(Contants.RECAL_CONFIG_OPTION_RECALLTYPE)),
					recallData, config.getBooleanValue(Contants.REPLACE_FLAG));
		} catch (Exception e) {
			logger.error("can not add task " + json, e);
			return e.toString();
		}
	}
}
