/*
 * Gives static, per-thread access to the servlet request, response and context of the current
 * call, plus event request, response and parameters and a map of attributes. Each thread gets its
 * own ViewContext on first access. create must run on that thread before the event getters,
 * because they read from the wrapper that init builds. reset drops the thread's entry, so the next
 * access starts from a new, empty context.
 */
package com.galnovex.iuap.iweb.icontext;

import com.galnovex.iuap.iweb.event.EventRequest;
import com.galnovex.iuap.iweb.event.EventResponse;
import com.galnovex.iuap.iweb.spring.RequestApplicationContextUtils;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;

/**
 * iwebview visit context.
 */
public class IWebViewContext {

	/**
	 * init the iwebview context.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @param context
	 *            ServletContext
	 */
	public static void create(HttpServletRequest request, HttpServletResponse response, ServletContext context) {
		// threadLocal.get() makes a new ViewContext the first time a thread calls it, so there is
		// always an object here to initialise.
		ViewContext c = threadLocal.get();
		c.init(request, response, context);
	}

	public static void initEventEnv() {
		ViewContext c = threadLocal.get();
		// Throws WebRuntimeException if this thread's event request was already set, whether by an
		// earlier initEventEnv or by a lazy getRequest call.
		c.initEventEnv();
	}

	private static final ThreadLocal<ViewContext> threadLocal = new ThreadLocal<ViewContext>() {
		@Override
		protected ViewContext initialValue() {
			return new ViewContext();
		}
	};

	/**
	 * @return Map<Object, Object>
	 */
	public static Map<Object, Object> getContextAttribute() {
		// Null until create has run on this thread, since init builds the map.
		return threadLocal.get().contextAttribute;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getContextAttribute(Class<T> clazz) {
		// Values are looked up with the Class object itself as the key, and the cast is unchecked.
		// A value of another type only fails with ClassCastException where the caller assigns it.
		return (T) threadLocal.get().contextAttribute.get(clazz);
	}

	/**
	 * remove current view context.
	 */
	public static void reset() {
		// The next access on this thread yields a fresh ViewContext, so create must be called
		// again before any getter that needs the wrapper.
		threadLocal.remove();
	}

	/**
	 * @return EventRequest
	 */
	public static EventRequest getRequest() {
		// Built from the wrapper on first use. Before create the wrapper is null, so this throws
		// NullPointerException.
		return threadLocal.get().getRequest();
	}

	/**
	 * @return EventResponse
	 */
	public static EventResponse getResponse() {
		return threadLocal.get().getResponse();
	}

	/**
	 * @return ServletContext
	 */
	public static ServletContext getServletContext() {
		return threadLocal.get().servletContext;
	}

	/**
	 * @return HttpServletRequest
	 */
	public static HttpServletRequest getHttpServletRequest() {
		return threadLocal.get().getHttpServletRequest();
	}

	/**
	 * @return HttpServletResponse
	 */
	public static HttpServletResponse getHttpServletResponse() {
		return threadLocal.get().getHttpServletResponse();
	}

	public static WebApplicationContext getWebApplicationContext() {
		// Uses the servlet context that create stored; before create this passes null.
		return RequestApplicationContextUtils.getWebApplicationContext(threadLocal.get().servletContext);
	}

	public static Map<String, Object> getEventParameter() {
		return threadLocal.get().getParameters();
	}

	public static String getEventParameter(String key) {
		Map<String, Object> params = threadLocal.get().getParameters();
		// The value is cast to String, so a non-String parameter throws ClassCastException.
		return params == null ? null : (String) params.get(key);
	}

}
