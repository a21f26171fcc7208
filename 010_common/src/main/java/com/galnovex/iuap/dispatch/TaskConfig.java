package com.galnovex.iuap.dispatch;

import java.util.Date;

import org.quartz.ScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.spi.OperableTrigger;

/**
 * A job's identity (jobCode in groupCode) and the period it may fire in; each subclass gives the
 * rule it fires by.
 */
public abstract class TaskConfig {

	private String jobCode;
	private String groupCode;
	private Date startDate;
	private Date endDate;

	protected abstract ScheduleBuilder<? extends Trigger> getScheduleBuilder();

	/**
	 * The trigger of this rule, named like the job; it starts now when no start date is set.
	 */
	public OperableTrigger getTrigger() {
		return (OperableTrigger) TriggerBuilder.newTrigger().withIdentity(jobCode, groupCode)
				.startAt(startDate == null ? new Date() : startDate).endAt(endDate)
				.withSchedule(getScheduleBuilder()).build();
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
