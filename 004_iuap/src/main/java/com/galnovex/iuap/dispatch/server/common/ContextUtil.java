package com.galnovex.iuap.dispatch.server.common;

import com.galnovex.iuap.context.ContextHolder;

/**
 * Beans of the program's root context by name, for the recall classes that Spring does not create.
 */
public class ContextUtil {

	public static Object getBean(String name) {
		return ContextHolder.getContext().getBean(name);
	}
}
