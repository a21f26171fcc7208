/*
 * Spring MVC entry point for POST /evt/dispatch. It reads the ctrl, method and delegator request
 * parameters into fields that the AbstractEventHandler getters read back, runs execute, and writes
 * the event response as UTF-8 JSON.
 */
package com.galnovex.iuap.iweb.event.controller;

import com.galnovex.iuap.iweb.event.EventResponse;
import com.galnovex.iuap.iweb.event.exception.EventRuntimeException;
import com.galnovex.iuap.iweb.event.run.Event;
import com.galnovex.iuap.iweb.icontext.IWebViewContext;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/evt")
@Scope("prototype")
public class EventController extends AbstractEventHandler {
	private static Logger logger = LoggerFactory.getLogger(EventController.class);
	String ctrlClazz;
	String method;
	String delegator;

	@RequestMapping(value = "/dispatch", method = RequestMethod.POST)
	public void doEvent(HttpServletRequest request,
			HttpServletResponse response) throws Throwable {
		ctrlClazz = request.getParameter("ctrl");
		method = request.getParameter("method");
		delegator = request.getParameter("delegator");
		// A blank ctrl is rejected before the event environment is set up or any bean is looked
		// up.
		if (StringUtils.isBlank(ctrlClazz)) {
			throw new EventRuntimeException("\u6d93\u6c29\u59df\u6fb6\u52ed\u608a\u7eeb\u8bb3\u7b09\u9473\u754c\u2516");
		}

		// invoke init event.
		IWebViewContext.initEventEnv();

		// initEventEnv must come first, since execute reads the request, the event and the beans
		// through IWebViewContext.
		this.execute();

		print(response);
		return;
	}

	protected void print(HttpServletResponse response) {

		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		try {
			// Writes the toString of the response held by IWebViewContext; write failures are only
			// logged, not rethrown.
			response.getWriter().write(getResponse().toString());
			response.flushBuffer();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	protected String getResponse(EventResponse resp) {
		return resp.toString();
	}

	@Override
	protected Object process() {
		return null;
	}

	@Override
	protected String getBizClassNmae() {
		return this.ctrlClazz;
	}

	@Override
	protected String getDelegator() {
		return this.delegator;
	}

	@Override
	protected String getBizMethodNmae() {
		return this.method;
	}

	/**
	 * Same flow as doEvent but without initEventEnv or print, so IWebViewContext must already hold
	 * a request.
	 */
	public void testDoEvent(String ctrlClazz, String method,
			String delegator, Object eventHandler, Event event)
			throws Throwable {
		this.ctrlClazz = ctrlClazz;
		this.delegator = delegator;
		this.method = method;

		if (StringUtils.isBlank(ctrlClazz)) {
			throw new EventRuntimeException("\u6d93\u6c29\u59df\u6fb6\u52ed\u608a\u7eeb\u8bb3\u7b09\u9473\u754c\u2516");
		}
		this.execute();
	}
}
