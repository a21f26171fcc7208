package com.galnovex.iuap.iweb.event.run;

/**
 * An event fired on the page: the id of its source and its type (e.g. click, valueChange).
 */
public class Event {

	private String source;

	private String type;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
