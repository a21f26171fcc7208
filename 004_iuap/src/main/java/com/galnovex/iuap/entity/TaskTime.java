/*
 * Holds one task's time rule as plain fields that are read and written only through accessors,
 * with no checks between them. Util turns a TaskTime into a task config and a trigger, as UtilTest
 * shows, so a caller that fills one must set duravalue and the period fields in the form that
 * duramode and periodmode select.
 */
package com.galnovex.iuap.entity;

import java.util.Date;

/**
 * A task's time rule: its period, the days it runs (modetype 0 daily, 1 weekly on the days of modevaule, "1;2;"), and once a day at duravalue (duramode 0) or every duravalue hours (periodmode 0) or minutes (1) between periodstart and periodend (duramode 1).
 */
public class TaskTime {

	private String id;
	private String taskid;
	/**
	 * starttime and endtime bound every run. In UtilTest, with an end of 2030-01-03 00:00, a next
	 * daily run at 2030-01-03 12:30 falls past the end, so the expired text comes back instead of
	 * a time.
	 */
	private Date starttime;
	private Date endtime;
	private Integer modetype;
	private Integer modefrequency;
	/**
	 * The day numbers each end with a semicolon. With "3;5;" and 2030-01-01 counted as day 3, the
	 * rule runs on Tuesdays and Thursdays.
	 */
	private String modevaule;
	private Integer duramode;
	/**
	 * The form of this text follows duramode: a clock time such as "12:30" for once a day, or a
	 * count such as "20" for a repeat interval.
	 */
	private String duravalue;
	private Integer periodmode;
	/**
	 * These are "HH:mm" clock times. With a window of "08:00" to "09:00" and a 20 minute repeat,
	 * the next fire after 08:50 is 09:00, so the end of the window counts as a fire time.
	 */
	private String periodstart;
	private String periodend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public Integer getModetype() {
		return modetype;
	}

	public void setModetype(Integer modetype) {
		this.modetype = modetype;
	}

	public Integer getModefrequency() {
		return modefrequency;
	}

	public void setModefrequency(Integer modefrequency) {
		this.modefrequency = modefrequency;
	}

	public String getModevaule() {
		return modevaule;
	}

	public void setModevaule(String modevaule) {
		this.modevaule = modevaule;
	}

	public Integer getDuramode() {
		return duramode;
	}

	public void setDuramode(Integer duramode) {
		this.duramode = duramode;
	}

	public String getDuravalue() {
		return duravalue;
	}

	public void setDuravalue(String duravalue) {
		this.duravalue = duravalue;
	}

	public Integer getPeriodmode() {
		return periodmode;
	}

	public void setPeriodmode(Integer periodmode) {
		this.periodmode = periodmode;
	}

	public String getPeriodstart() {
		return periodstart;
	}

	public void setPeriodstart(String periodstart) {
		this.periodstart = periodstart;
	}

	public String getPeriodend() {
		return periodend;
	}

	public void setPeriodend(String periodend) {
		this.periodend = periodend;
	}
}
