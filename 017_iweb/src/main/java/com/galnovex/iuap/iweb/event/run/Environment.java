package com.galnovex.iuap.iweb.event.run;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's environment sent with an event: its locale and any other client attributes.
 */
public class Environment {

	private String locale;

	private Map<String, Object> clientAttributes = new HashMap<String, Object>();

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public Map<String, Object> getClientAttributes() {
		return clientAttributes;
	}

	public void setClientAttributes(Map<String, Object> clientAttributes) {
		this.clientAttributes = clientAttributes;
	}
}
