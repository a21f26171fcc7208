/*
 * Collects text written during an event and, in toString, serializes it together with the content
 * type and the current request's data tables as one JSON object.
 */
package com.galnovex.iuap.iweb.event;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.galnovex.iuap.iweb.data.jackson.UFTypeMapper;
import com.galnovex.iuap.iweb.exception.WebRuntimeException;
import com.galnovex.iuap.iweb.icontext.IWebViewContext;

import java.util.HashMap;
import java.util.Map;

@JsonSerialize(using = EventResponseSerializer.class)
public class EventResponseImpl implements EventResponse {
	private String contentType = "";

	/**
	 * Backs write; getWriter returns this same object, so every write lands in this one buffer.
	 */
	private StringBuffer sb;

	@Override
	public void setContentType(String type) {
		contentType = type;
	};

	@Override
	public String getContentType() {
		return contentType;
	};

	public EventResponseImpl() {
		sb = new StringBuffer();
	}

	@Override
	public EventResponse getWriter() {
		return this;
	}

	@Override
	public void write(String r) {
		sb.append(r);
	}

	@Override
	public String toString() {
		// The resulting shape is {comps:"", custom:<buffer text>, contentType:...,
		// dataTables:{id:table}}, and any serialization failure is rethrown as
		// WebRuntimeException.
		Map root = __getOutPutMap__();
		root.put("dataTables", adjustEntitys());
		try {
			return UFTypeMapper.get().writeValueAsString(root);
		} catch (Exception e) {
			throw new WebRuntimeException(e.getMessage(), e);
		}
	}

	public Map __getOutPutMap__() {
		Map root = new HashMap();
		root.put("comps", "");
		root.put("custom", sb.toString());
		root.put("contentType", getContentType());
		return root;
	}

	private Map adjustEntitys() {
		// Reads the request held by IWebViewContext, which must be an EventRequestImpl for this
		// cast to succeed.
		EventRequestImpl request = (EventRequestImpl) IWebViewContext
				.getRequest();
		return request.getDatatables();
	}

}
