package com.galnovex.iuap.dispatch;

import java.io.Serializable;
import java.util.Map;

/**
 * The work a scheduled job does when it fires. The map holds the job's recall data and, under
 * Contants.JOB_INFO, the Quartz JobDetail of the firing job.
 */
public interface ITask extends Serializable {

	void execute(Map<String, Object> data);
}
