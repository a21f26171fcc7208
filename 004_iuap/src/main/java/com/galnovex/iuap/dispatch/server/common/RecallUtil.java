package com.galnovex.iuap.dispatch.server.common;

import com.galnovex.iuap.dispatch.ITask;
import com.galnovex.iuap.dispatch.server.recall.HttpRecall;

/**
 * The task that calls back a job's owner, by recall type; null for a type the server has none for.
 */
public class RecallUtil {

	public static ITask getRecall(String recallType) {
		if (Contants.RECALL_TYPE_HTTP.equals(recallType)) {
			return new HttpRecall();
		}
		return null;
	}
}
