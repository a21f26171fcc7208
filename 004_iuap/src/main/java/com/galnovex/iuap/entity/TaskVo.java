/*
 * Holds a task's attributes as a plain mutable bean: each setter stores its argument unchanged and
 * each getter returns it, with no validation, conversion or logic in between.
 */
package com.galnovex.iuap.entity;

public class TaskVo {
	 private String id;
		private String groupid;
		/**
		 * The accessors for gName are named getgName and setgName, keeping the lower-case g after
		 * get and set.
		 */
		private String gName;
		private String taskName;
		private String taskCode;
		
		public String getTaskName() {
			return taskName;
		}
		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}
		
		/**
		 * The int fields taskSusCount, taskFailCount and taskFlage default to 0 until set, so a
		 * zero cannot be told apart from a value never set.
		 */
		public int getTaskSusCount() {
			return taskSusCount;
		}
		public void setTaskSusCount(int taskSusCount) {
			this.taskSusCount = taskSusCount;
		}
		public int getTaskFailCount() {
			return taskFailCount;
		}
		public void setTaskFailCount(int taskFailCount) {
			this.taskFailCount = taskFailCount;
		}
		/**
		 * nextTime is kept as a String; nothing here parses it or checks its format.
		 */
		public String getNextTime() {
			return nextTime;
		}
		public void setNextTime(String nextTime) {
			this.nextTime = nextTime;
		}
		public int getTaskFlage() {
			return taskFlage;
		}
		public void setTaskFlage(int taskFlage) {
			this.taskFlage = taskFlage;
		}
		/**
		 * These fields are declared after the accessors that use them, which Java allows because
		 * fields are visible throughout the class.
		 */
		private int taskSusCount;
		private int taskFailCount;
		private String nextTime;
		private int taskFlage;
		private String cronexpression;
		private String description;
		private String taskwayid;
		private String taskwayname;
		public String getgName() {
			return gName;
		}
		public void setgName(String gName) {
			this.gName = gName;
		}
		public String getTaskCode() {
			return taskCode;
		}
		public void setTaskCode(String taskCode) {
			this.taskCode = taskCode;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * The cron expression is stored as given; nothing here checks that it is valid.
		 */
		public String getCronexpression() {
			return cronexpression;
		}
		public void setCronexpression(String cronexpression) {
			this.cronexpression = cronexpression;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getGroupid() {
			return groupid;
		}
		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}
		/**
		 * taskwayid and taskwayname are set independently, so nothing here keeps them consistent
		 * with each other.
		 */
		public String getTaskwayid() {
			return taskwayid;
		}
		public void setTaskwayid(String taskwayid) {
			this.taskwayid = taskwayid;
		}
		public String getTaskwayname() {
			return taskwayname;
		}
		public void setTaskwayname(String taskwayname) {
			this.taskwayname = taskwayname;
		}
		

		
		
		
}
