package com.galnovex.iuap.dispatch;

import com.galnovex.iuap.dispatch.common.Contants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Schedules tasks on one Quartz scheduler with the in-memory job store: a job named by the
 * config's jobCode in its groupCode, fired by the config's trigger, runs the task with the recall
 * data. Each method answers null when done, else the error's text.
 */
public class DispatchManager {

	private static Logger logger = LoggerFactory.getLogger(DispatchManager.class);

	private static Scheduler scheduler;

	private static synchronized Scheduler getScheduler() throws SchedulerException {
		if (scheduler == null) {
			Properties props = new Properties();
			props.setProperty("org.quartz.scheduler.instanceName", "DispatchScheduler");
			props.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
			props.setProperty("org.quartz.scheduler.makeSchedulerThreadDaemon", "true");
			props.setProperty("org.quartz.threadPool.threadCount", "5");
			props.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
			props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			scheduler = new StdSchedulerFactory(props).getScheduler();
			scheduler.start();
		}
		return scheduler;
	}

	/**
	 * Schedules the task; with replace false an existing job of the same code is an error.
	 */
	public static String add(TaskConfig taskConfig, ITask task, Map<String, String> recallData, boolean replace) {
		return schedule(taskConfig, task, recallData, false, replace);
	}

	/**
	 * Schedules the task by a daily time interval; with pause true the job waits for resumeJob.
	 */
	public static String addDailyTimeIntervalTrigger(DailyTimeIntervalTaskConfig taskConfig, ITask task,
			Map<String, String> recallData, boolean pause, boolean replace) {
		return schedule(taskConfig, task, recallData, pause, replace);
	}

	public static String resumeJob(String jobName, String groupName) {
		try {
			getScheduler().resumeJob(JobKey.jobKey(jobName, groupName));
			return null;
		} catch (Exception e) {
			return error("resume", jobName, e);
		}
	}

	public static String pauseJob(String jobName, String groupName) {
		try {
			getScheduler().pauseJob(JobKey.jobKey(jobName, groupName));
			return null;
		} catch (Exception e) {
			return error("pause", jobName, e);
		}
	}

	public static String deleteJob(String jobName, String groupName) {
		try {
			getScheduler().deleteJob(JobKey.jobKey(jobName, groupName));
			return null;
		} catch (Exception e) {
			return error("delete", jobName, e);
		}
	}

	private static String schedule(TaskConfig taskConfig, ITask task, Map<String, String> recallData,
			boolean pause, boolean replace) {
		try {
			JobDataMap jobDataMap = new JobDataMap();
			jobDataMap.put(Contants.JOB_CLASS_NAME, task.getClass().getName());
			jobDataMap.put(Contants.JOB_DATA_MAP, new HashMap<String, String>(recallData));
			JobDetail job = JobBuilder.newJob(DispatchJob.class)
					.withIdentity(taskConfig.getJobCode(), taskConfig.getGroupCode()).usingJobData(jobDataMap).build();
			getScheduler().scheduleJob(job, Collections.<Trigger>singleton(taskConfig.getTrigger()), replace);
			if (pause) {
				getScheduler().pauseJob(job.getKey());
			}
			return null;
		} catch (Exception e) {
			return error("schedule", taskConfig.getJobCode(), e);
		}
	}

	private static String error(String action, String jobName, Exception e) {
		logger.error("can not " + action + " job " + jobName, e);
		return e.toString();
	}

	/**
	 * The Quartz job of every task: a new instance of the task's class runs with the recall data
	 * and the JobDetail.
	 */
	public static class DispatchJob implements Job {

		@SuppressWarnings("unchecked")
		@Override
		public void execute(JobExecutionContext context) throws JobExecutionException {
			JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
			try {
				ITask task = (ITask) Class.forName(jobDataMap.getString(Contants.JOB_CLASS_NAME)).newInstance();
				Map<String, Object> data = new HashMap<String, Object>((Map<String, String>) jobDataMap.get(Contants.JOB_DATA_MAP));
				data.put(Contants.JOB_INFO, context.getJobDetail());
				task.execute(data);
			} catch (Exception e) {
				throw new JobExecutionException(e);
			}
		}
	}
}
