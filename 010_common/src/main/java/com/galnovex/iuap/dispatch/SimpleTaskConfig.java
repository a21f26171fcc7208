/*
 * Gives TaskConfig a calendar-interval schedule, which steps by calendar units, so a one-month
 * interval lands on the same day of the month rather than after a fixed span of hours.
 */
package com.galnovex.iuap.dispatch;

import org.quartz.CalendarIntervalScheduleBuilder;
import org.quartz.DateBuilder.IntervalUnit;
import org.quartz.ScheduleBuilder;
import org.quartz.Trigger;

/**
 * Fires at the start date and then every interval units for ever.
 */
public class SimpleTaskConfig extends TaskConfig {

	private int interval;
	/**
	 * Hour is the default unit; interval has no default and stays 0 until set.
	 */
	private IntervalUnit intervalUnit = IntervalUnit.HOUR;

	@Override
	protected ScheduleBuilder<? extends Trigger> getScheduleBuilder() {
		return CalendarIntervalScheduleBuilder.calendarIntervalSchedule().withInterval(interval, intervalUnit);
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setIntervalUnit(IntervalUnit intervalUnit) {
		this.intervalUnit = intervalUnit;
	}
}
