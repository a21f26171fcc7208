package com.galnovex.iuap.iweb.event.run;

/**
 * An event on one field of a data table's row: source is the table's id.
 */
public class DataTableFieldEvent extends Event {

	private String field;

	private String rowId;

	private Object oldValue;

	private Object newValue;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}
}
