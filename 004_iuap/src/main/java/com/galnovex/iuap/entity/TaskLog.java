/*
 * A plain bean for one task run record, holding its times, outcome flag, reply content and
 * visibility. The reply is kept as raw bytes here, while TaskLogVO, the form the log pages show,
 * holds content as text.
 */
package com.galnovex.iuap.entity;

import java.util.Date;

/**
 * One run of a task: its start and end, flag 1 succeeded, 0 failed, the reply's content; visible 0 when the task was gone.
 */
public class TaskLog {

	private String id;
	private String taskid;
	private Date starttime;
	private Date endtime;
	private Integer flag;
	/**
	 * Raw reply bytes; turning them into TaskLogVO's String content needs a charset chosen by
	 * whoever converts them.
	 */
	private byte[] content;
	/**
	 * Unlike flag, this marks whether the task still existed, not whether the run succeeded.
	 */
	private Integer visible;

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

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}
}
