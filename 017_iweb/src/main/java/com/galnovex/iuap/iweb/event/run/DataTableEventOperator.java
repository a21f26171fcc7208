/*
 * Parses an event JSON string into a DataTableFieldEvent through JsonUtil.
 */
package com.galnovex.iuap.iweb.event.run;

import com.galnovex.iuap.iweb.event.run.plugin.IEventOperator;
import com.galnovex.iuap.iweb.util.JsonUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataTableEventOperator implements IEventOperator {

	private static Logger logger = LoggerFactory.getLogger(DataTableEventOperator.class);

	@Override
	public Event getEvent(String eventJson) {
		try {
			return JsonUtil.fromJson(eventJson, DataTableFieldEvent.class);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		// A parse failure is logged and yields null, so callers must handle a missing event.
		return null;
	}

}
