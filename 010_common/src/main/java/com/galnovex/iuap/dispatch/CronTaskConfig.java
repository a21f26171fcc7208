/*
 * Gives TaskConfig a cron schedule built from cronExpress; the expression is parsed only when the
 * trigger is built, so a malformed one fails there, not in the setter.
 */
package com.galnovex.iuap.dispatch;

import org.quartz.CronScheduleBuilder;
import org.quartz.ScheduleBuilder;
import org.quartz.Trigger;

/**
 * Fires by a Quartz cron expression, e.g. "0/5 * * * * ?" every five seconds.
 */
public class CronTaskConfig extends TaskConfig {

	private String cronExpress;

	@Override
	protected ScheduleBuilder<? extends Trigger> getScheduleBuilder() {
		return CronScheduleBuilder.cronSchedule(cronExpress);
	}

	public String getCronExpress() {
		return cronExpress;
	}

	public void setCronExpress(String cronExpress) {
		this.cronExpress = cronExpress;
	}
}
