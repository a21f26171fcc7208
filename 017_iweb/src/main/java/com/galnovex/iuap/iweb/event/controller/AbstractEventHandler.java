/*
 * Runs one event dispatch in order: the optional delegator's beforeDoEvent, then a reflective call
 * of the controller bean's method (default index) with the request's Event, then process and
 * afterDoEvent, with finallyDoEvent always last. Beans come from the Spring context held by
 * IWebViewContext, and their DataTable fields are filled from the current request by field name.
 * Reflection failures go through handleBizException, which either defers to the delegator or maps
 * them to the exception that is thrown.
 */
package com.galnovex.iuap.iweb.event.controller;

import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.event.EventRequest;
import com.galnovex.iuap.iweb.event.EventResponse;
import com.galnovex.iuap.iweb.event.exception.EventRuntimeException;
import com.galnovex.iuap.iweb.event.run.Event;
import com.galnovex.iuap.iweb.icontext.IWebViewContext;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;

public abstract class AbstractEventHandler implements IEventHandler {
	private static Logger logger = LoggerFactory.getLogger(AbstractEventHandler.class);

	@Override
	public void execute() throws Throwable {
		try {
			String delegator = getDelegator();
			AbstractEventDelegator delegatorBean = null;
			// A blank delegator name means no before or after hooks and no delegator exception
			// handling.
			if (StringUtils.isNotBlank(delegator)) {
				delegatorBean = (AbstractEventDelegator) getBean(delegator);
				delegatorBean.beforeDoEvent();
			}
			String ctrlClazz = getBizClassNmae();
			String method = getBizMethodNmae();
			// A blank or null method name falls back to index, so a request naming only ctrl calls
			// that bean's index method.
			if (StringUtils.isBlank(method))
				method = "index";
			Object eventHandler = getBean(ctrlClazz);
			eventInvoke(eventHandler, getEvent(), method);
			process();
			// Reached only when invocation and process returned normally; finallyDoEvent below
			// runs regardless.
			if (delegatorBean != null)
				delegatorBean.afterDoEvent();
		} finally {
			finallyDoEvent();
		}

	}

	protected abstract String getDelegator();

	protected abstract String getBizClassNmae();

	protected abstract String getBizMethodNmae();

	protected abstract Object process();

	protected Event getEvent() {
		return getRequest().getEvent();
	}

	protected EventRequest getRequest() {
		return IWebViewContext.getRequest();
	}

	protected EventResponse getResponse() {
		return IWebViewContext.getResponse();
	}

	protected void finallyDoEvent() {
	}

	protected Object getBean(String ctrlClazz) {
		WebApplicationContext contex = IWebViewContext
				.getWebApplicationContext();
		Object bean = contex.getBean(ctrlClazz);
		// Only fields declared on the bean's own class whose type is exactly DataTable are filled.
		// For example, a field named orders gets the request table with id orders, or null if
		// there is none.
		Field[] fields = bean.getClass().getDeclaredFields();
		for (Field f : fields) {
			if (f.getType().equals(DataTable.class)) {
				DataTable entity = this.getRequest().getDataTable(f.getName());
				f.setAccessible(true);
				try {
					f.set(bean, entity);
				} catch (Exception e) {
					// A failed set is logged, and the remaining fields are still filled.
					logger.error("set biz ctl entity error",e);
				}
			}
		}
		return bean;
	}

	protected Throwable handleBizException(Throwable e, Method method)
			throws Throwable {
		String delegator = getDelegator();
		// With a delegator, its handleBizException alone decides the result, and the mapping below
		// is skipped.
		if (StringUtils.isNotBlank(delegator)) {
			AbstractEventDelegator delegatorBean = (AbstractEventDelegator) getBean(delegator);
			return delegatorBean.handleBizException(e);
		}

		// Each new exception carries the original's message and cause, not the original itself.
		if (e instanceof NoSuchMethodException) {
			NoSuchMethodException nose = (NoSuchMethodException) e;
			return new EventRuntimeException(nose.getMessage(), nose.getCause());
		}
		if (e instanceof SecurityException) {
			SecurityException sec = (SecurityException) e;
			return new EventRuntimeException(sec.getMessage(), sec.getCause());
		}
		if (e instanceof IllegalArgumentException) {
			IllegalArgumentException illArg = (IllegalArgumentException) e;
			return new EventRuntimeException("illegal parameter error:"
					+ illArg.getMessage(), illArg.getCause());
		}
		if (e instanceof IllegalAccessException) {
			IllegalAccessException illAcc = (IllegalAccessException) e;
			return new EventRuntimeException("illegal access way error:"
					+ illAcc.getMessage(), illAcc.getCause());
		}
		if (e instanceof InvocationTargetException) {
			InvocationTargetException invExc = (InvocationTargetException) e;
			// Unwraps the handler's own exception; if the invoked method declares a type that it
			// fits, it is returned at once.
			e = invExc.getTargetException();
			Class<?>[] tabs = method.getExceptionTypes();
			if (tabs != null && tabs.length > 0) {
				for (Class<?> thrable : tabs) {
					if (thrable.isAssignableFrom(e.getClass())) {
						return e;
					}
				}
			}
		}

		// For example, an undeclared OutOfMemoryError is logged and replaced by a RuntimeException
		// that carries only its message; any other unwrapped exception is returned unchanged.
		if (e instanceof Error) {
			logger.error(e.getMessage(), e);
			return new RuntimeException(e.getMessage());
		}
		return e;
	}

	protected void eventInvoke(Object eventHandler, Event event,
			String methodName) throws Throwable {
		if (eventHandler != null) {
			// The lookup sits outside the try, so its NoSuchMethodException propagates directly.
			// getMethod matches only a public method whose parameter is exactly the event's
			// runtime class.
			Method m = null;
			// without an event, the handler method takes no arguments
			if (event == null)
				m = eventHandler.getClass().getMethod(methodName);
			else
				m = eventHandler.getClass().getMethod(methodName,
						event.getClass());
			try {
				if (m != null) {
					String callMethod = eventHandler.getClass().getName() + ":" + m.getName();
					logger.info("call method:" + callMethod);
					if (event == null)
						m.invoke(eventHandler);
					else
						m.invoke(eventHandler, event);
				}
			} catch (Exception e) {
				throw handleBizException(e, m);
			}
		} else {
			logger.error("Event Handler not found");
		}
	}
}
