/*
 * Builds the event request from HTTP parameters. dataTables, event and environment are parsed into
 * a DataTable map, an Event and an Environment, and EventRequestImpl bundles them. getParameters
 * reads the linkage values passed between events, and getResponse returns a new EventResponseImpl.
 */
package com.galnovex.iuap.iweb.event.tookit;

import com.fasterxml.jackson.databind.JavaType;
import com.galnovex.iuap.iweb.data.jackson.UFTypeMapper;
import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.event.EventRequest;
import com.galnovex.iuap.iweb.event.EventRequestImpl;
import com.galnovex.iuap.iweb.event.EventResponse;
import com.galnovex.iuap.iweb.event.EventResponseImpl;
import com.galnovex.iuap.iweb.event.run.Environment;
import com.galnovex.iuap.iweb.event.run.Event;
import com.galnovex.iuap.iweb.event.run.EventFactory;
import com.galnovex.iuap.iweb.util.Coder;
import com.galnovex.iuap.iweb.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 包装Request和Response
 * 
 */
public class EventWraper {
	private static Logger logger = LoggerFactory.getLogger(EventWraper.class);
	HttpServletRequest request;
	HttpServletResponse response;

	public EventWraper(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	public EventRequest getRequest() {
		try {

			// Decoding applies only when the parameter is exactly true, and compressType is used
			// for dataTables and environment but not for event.
			boolean compression = "true".equals(request.getParameter("compression"));
			String compressType = request.getParameter("compressType");

			String entity = request.getParameter("dataTables");

			if (compression) {
				entity = Coder.decode(entity, compressType);
			}

			// 获取表单数据源

			Map<String, DataTable> entitys = new HashMap<String, DataTable>(1);
			// A blank dataTables parameter leaves an empty map.
			if (StringUtils.isNotBlank(entity)) {

				// The type describes a HashMap from String to DataTable, so the parser builds
				// typed DataTable values.
				JavaType valueType = JsonMapper.buildNonDefaultMapper().constructParametricType(HashMap.class,
						String.class, DataTable.class);

				entitys = UFTypeMapper.get().readValue(entity, valueType);

				// Each DataTable gets its map key as its id, since the JSON carries the id only as
				// the key.
				for (java.util.Map.Entry<String, DataTable> entry : entitys.entrySet()) {
					entry.getValue().setId(entry.getKey());
				}
			}

			// 获取执行事件
			Event even = null;
			String event = request.getParameter("event");
			// A blank event parameter leaves the event null.
			if (StringUtils.isNotBlank(event)) {
				even = EventFactory.getEvent(event);
			}

			// 获取环境变量
			Environment env = new Environment();
			String environment = request.getParameter("environment");
			if (compression) {
				environment = Coder.decode(environment, compressType);
			}
			// A blank environment keeps the default new Environment.
			if (StringUtils.isNotBlank(environment)) {
				env = JsonUtil.fromJson(environment, Environment.class);
			}

			return new EventRequestImpl(entitys, even, env);
		} catch (Exception e) {
			// Any decoding or parsing failure is logged and rethrown instead of returning a request.
			logger.error(e.getMessage(), e);
			throw new IllegalStateException(e.getMessage(), e);
		}

	}

	public EventResponse getResponse() {
		return new EventResponseImpl();
	}

	/**
	 * 获取事件之间联动参数
	 */
	public Map<String, Object> getParameters() {

		String parameters = request.getParameter("parameters");
		if (StringUtils.isNotBlank(parameters)) {
			try {
				return JsonUtil.fromJson(parameters, Map.class);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		// Returns null when the parameter is blank or fails to parse; a parse error is logged, not
		// thrown.
		return null;
	}
}
