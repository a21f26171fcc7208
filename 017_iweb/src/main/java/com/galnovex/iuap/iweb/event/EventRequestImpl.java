/*
 * Holds one event request: its Event, Environment and DataTables keyed by id, which handlers look
 * up by name.
 */
package com.galnovex.iuap.iweb.event;

import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.event.run.Environment;
import com.galnovex.iuap.iweb.event.run.Event;

import java.util.HashMap;
import java.util.Map;

public class EventRequestImpl implements EventRequest {

	private Map<String, DataTable> dataTables;
	private Event event;
	private Environment environment;

	@Override
	public Event getEvent() {
		return event;
	}

	@Override
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Keeps the given map itself, so addDatatable then writes into the caller's map.
	 */
	public EventRequestImpl(Map<String, DataTable> entity, Event event,
			Environment environment) {
		this.dataTables = entity;
		this.event = event;
		this.environment = environment;
	}

	@Override
	public DataTable getDataTable(String id) {
		return dataTables.get(id);
	}

	@Override
	public DataTable[] getDataTabless() {
		// Returns a new array on each call, in the map's iteration order.
		return dataTables.values().toArray(new DataTable[0]);
	}

	public EventRequestImpl() {
		this.dataTables = new HashMap<String, DataTable>();

	}

	/**
	 * Keys by dt.getId(), so a repeated id replaces the earlier table.
	 */
	public void addDatatable(DataTable dt) {
		this.dataTables.put(dt.getId(), dt);
	}

	public Map<String, DataTable> getDatatables() {
		return this.dataTables;
	}
}
