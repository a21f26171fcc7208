/*
 * Hands event parsing to the IEventOperator returned by PluginFacade, so the Event type depends on
 * that plugin.
 */
package com.galnovex.iuap.iweb.event.run;

import com.galnovex.iuap.iweb.event.run.plugin.IEventOperator;
import com.galnovex.iuap.iweb.plugin.PluginFacade;

import java.io.IOException;

public class EventFactory {

	public static Event getEvent(String eventJson) throws IOException {
		return PluginFacade.get(IEventOperator.class).getEvent(eventJson);
	}

}
