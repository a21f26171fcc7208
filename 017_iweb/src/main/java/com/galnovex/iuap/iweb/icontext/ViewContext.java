/*
 * Holds one thread's request state: the raw servlet objects that init stores, and an event wrapper
 * built from them. The event request, response and parameters are taken from the wrapper lazily by
 * their getters, or all at once by initEventEnv. Either way, each is cached after the first read
 * for as long as this object lives.
 */
package com.galnovex.iuap.iweb.icontext;

import com.galnovex.iuap.iweb.event.EventRequest;
import com.galnovex.iuap.iweb.event.EventResponse;
import com.galnovex.iuap.iweb.event.tookit.EventWraper;
import com.galnovex.iuap.iweb.exception.WebRuntimeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ViewContext {

	private EventWraper ew;

	private EventRequest request;

	private EventResponse response;

	private HttpServletRequest hsRquest;

	private HttpServletResponse hsResponse;

	ServletContext servletContext;

	Map<String, Object> eventParameter;

	Map<Object, Object> contextAttribute;

	public void init(HttpServletRequest request, HttpServletResponse response, ServletContext context) {
		// A new map on each init, so a second create on the same thread discards earlier
		// attributes. ConcurrentHashMap rejects null keys and values.
		contextAttribute = new ConcurrentHashMap<Object, Object>();
		// The cached event request, response and parameters are not cleared here, so they outlive
		// a second init until reset.
		ew = new EventWraper(request, response);
		this.servletContext = context;
		this.hsRquest = request;
		this.hsResponse = response;
	}

	public void initEventEnv() {
		// Only request is checked, so a lazy getRequest call before this makes it throw.
		if (this.request != null) {
			throw new WebRuntimeException("Event Request is already inited!");
		}
		this.request = ew.getRequest();
		this.response = ew.getResponse();
		this.eventParameter = ew.getParameters();
	}

	public EventRequest getRequest() {
		if (this.request == null) {
			this.request = ew.getRequest();
		}
		return this.request;
	}

	public EventResponse getResponse() {
		if (this.response == null) {
			this.response = ew.getResponse();
		}
		return this.response;
	}

	public Map<String, Object> getParameters() {
		if (this.eventParameter == null) {
			this.eventParameter = ew.getParameters();
		}
		return this.eventParameter;
	}

	/**
	 * @return the hsRquest
	 */
	public HttpServletRequest getHttpServletRequest() {
		return hsRquest;
	}

	/**
	 * @return the hsResponse
	 */
	public HttpServletResponse getHttpServletResponse() {
		return hsResponse;
	}

}
