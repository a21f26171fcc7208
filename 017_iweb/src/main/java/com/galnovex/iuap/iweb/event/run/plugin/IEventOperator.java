/*
 * Plugin contract that turns an event JSON string into an Event.
 */
package com.galnovex.iuap.iweb.event.run.plugin;

import com.galnovex.iuap.iweb.event.run.Event;

public interface IEventOperator {
	
	public Event getEvent(String eventJson);

}
