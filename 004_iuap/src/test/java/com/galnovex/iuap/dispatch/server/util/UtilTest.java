/*
 * Tests of Util's time-rule triggers and task configs and of DispatchManager's add and delete
 * answers, run without a Spring context. Each time-rule test builds a TaskTime, turns it into a
 * config and a trigger at a fixed "now", then compares the next fire time as formatted text.
 */
package com.galnovex.iuap.dispatch.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galnovex.iuap.dispatch.CronTaskConfig;
import com.galnovex.iuap.dispatch.DispatchManager;
import com.galnovex.iuap.dispatch.SimpleTaskConfig;
import com.galnovex.iuap.dispatch.server.common.RecallUtil;
import com.galnovex.iuap.dispatch.server.service.DispatchServerService;
import com.galnovex.iuap.entity.Task;
import com.galnovex.iuap.entity.TaskTime;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.quartz.spi.OperableTrigger;

/**
 * The rules a task fires by, and the scheduling errors the routes answer with.
 */
public class UtilTest {

	/**
	 * Every time in these tests is parsed and formatted with this pattern, in the JVM's default
	 * time zone.
	 */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Test
	public void aTimeRuleFiresEverySoManyMinutesInItsWindowOnItsDays() throws Exception {
		TaskTime taskTime = timeRule("2030-01-01 00:00:00", "2031-01-01 00:00:00");
		taskTime.setModetype(1);
		taskTime.setModevaule("3;5;");
		taskTime.setDuramode(1);
		taskTime.setDuravalue("20");
		taskTime.setPeriodmode(1);
		taskTime.setPeriodstart("08:00");
		taskTime.setPeriodend("09:00");
		// "Now" is 08:50, inside an 08:00 to 09:00 window that repeats every 20 minutes.
		OperableTrigger trigger = trigger(taskTime, "2030-01-01 08:50:00");
		// 2030-01-01 is a Tuesday (day 3)
		assertEquals("2030-01-01 09:00:00", Util.getNextExecuteTime(trigger, "t", "g", taskTime));
		// The window closes after 09:00, and Wednesday (day 4) is not listed, so the next fire is
		// Thursday at 08:00.
		assertEquals("2030-01-03 08:00:00", TIME.format(trigger.getFireTimeAfter(TIME.parse("2030-01-01 09:00:00"))));
	}

	@Test
	public void aTimeRuleOnceADayFiresAtItsTimeUntilItEnds() throws Exception {
		TaskTime taskTime = timeRule("2030-01-01 00:00:00", "2030-01-03 00:00:00");
		taskTime.setModetype(0);
		taskTime.setDuramode(0);
		taskTime.setDuravalue("12:30");
		// At 13:00 on January 1 that day's 12:30 has passed, so the next run is January 2 at
		// 12:30.
		assertEquals("2030-01-02 12:30:00", Util.getNextExecuteTime(trigger(taskTime, "2030-01-01 13:00:00"), "t", "g", taskTime));
		// At 13:00 on January 2 the next run would be January 3 at 12:30, which is past the 00:00
		// end, so the expired text is returned.
		assertEquals("已过期", Util.getNextExecuteTime(trigger(taskTime, "2030-01-02 13:00:00"), "t", "g", taskTime));
	}

	@Test
	public void aTaskWithoutTimeRuleFiresByItsCronOrEverySoManyDays() {
		// The seventh constructor argument is the cron expression.
		Task task = new Task("t", null, null, "c", "n", "g", "0/5 * * * * ?", "w", null, 1);
		assertEquals("0/5 * * * * ?", ((CronTaskConfig) Util.convertToTaskConfig(task)).getCronExpress());
		// This value is not a cron rule, so a simple config comes back. The expected interval of
		// 48 equals the first part of "2:08:30", 2, times 24.
		task.setCronexpression("2:08:30");
		assertEquals(48, ((SimpleTaskConfig) Util.convertToTaskConfig(task)).getInterval());
	}

	@Test
	public void schedulingErrorsAreAnswered() {
		// Cut-off JSON makes addTask return an error answer rather than null.
		assertNotNull(new DispatchServerService().addTask("{\"taskConfig\":"));
		CronTaskConfig taskConfig = new CronTaskConfig();
		taskConfig.setJobCode("util-test");
		taskConfig.setCronExpress("0 0 3 * * ?");
		// A null answer means the job was added, so adding the same job code a second time returns
		// an error answer.
		assertEquals(null, DispatchManager.add(taskConfig, RecallUtil.getRecall("HTTP"), Collections.<String, String>emptyMap(), false));
		assertNotNull(DispatchManager.add(taskConfig, RecallUtil.getRecall("HTTP"), Collections.<String, String>emptyMap(), false));
		taskConfig.setCronExpress("not a rule");
		// An unparseable cron rule also returns an error answer when the last flag is true.
		assertNotNull(DispatchManager.add(taskConfig, RecallUtil.getRecall("HTTP"), Collections.<String, String>emptyMap(), true));
		// Deleting with a null group answers null, and it also removes the job added above.
		assertEquals(null, DispatchManager.deleteJob("util-test", null));
	}

	private static TaskTime timeRule(String start, String end) throws Exception {
		TaskTime taskTime = new TaskTime();
		taskTime.setStarttime(TIME.parse(start));
		taskTime.setEndtime(TIME.parse(end));
		return taskTime;
	}

	private static OperableTrigger trigger(TaskTime taskTime, String now) throws Exception {
		Date date = TIME.parse(now);
		// The same names "t" and "g" are used for the config, the trigger and getNextExecuteTime.
		return Util.getTrigger(Util.convertToTaskConfig("t", "g", taskTime), "t", "g", taskTime, date);
	}
}
