/*
 * Builds a daily-time-interval schedule from the fields set here; TaskConfig wraps it in a trigger
 * with the job's identity and start and end dates.
 */
package com.galnovex.iuap.dispatch;

import java.util.Set;

import org.quartz.DailyTimeIntervalScheduleBuilder;
import org.quartz.DateBuilder.IntervalUnit;
import org.quartz.ScheduleBuilder;
import org.quartz.TimeOfDay;
import org.quartz.Trigger;

/**
 * Fires every interval units between two times of day (the whole day when unset), on the given
 * days of the week (every day when none are given).
 */
public class DailyTimeIntervalTaskConfig extends TaskConfig {

	private TimeOfDay startTimeOfDay;
	private TimeOfDay endTimeOfDay;
	private int interval;
	private IntervalUnit intervalUnit;
	private Set<Integer> daysOfWeek;

	@Override
	protected ScheduleBuilder<? extends Trigger> getScheduleBuilder() {
		// Interval and unit are always passed on, so both must be set before the trigger is built;
		// the optional parts below are added only when given.
		DailyTimeIntervalScheduleBuilder builder = DailyTimeIntervalScheduleBuilder.dailyTimeIntervalSchedule()
				.withInterval(interval, intervalUnit);
		if (startTimeOfDay != null) {
			builder.startingDailyAt(startTimeOfDay);
		}
		if (endTimeOfDay != null) {
			builder.endingDailyAt(endTimeOfDay);
		}
		// An empty set is skipped like null, so the builder keeps its default days.
		if (daysOfWeek != null && !daysOfWeek.isEmpty()) {
			builder.onDaysOfTheWeek(daysOfWeek);
		}
		return builder;
	}

	public void setStartTimeOfDay(TimeOfDay startTimeOfDay) {
		this.startTimeOfDay = startTimeOfDay;
	}

	public void setEndTimeOfDay(TimeOfDay endTimeOfDay) {
		this.endTimeOfDay = endTimeOfDay;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setIntervalUnit(IntervalUnit intervalUnit) {
		this.intervalUnit = intervalUnit;
	}

	/**
	 * Days use Quartz's numbering, the same as java.util.Calendar: 1 for Sunday through 7 for
	 * Saturday, e.g. {2,3,4,5,6} for weekdays.
	 */
	public void setDaysOfWeek(Set<Integer> daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}
}
