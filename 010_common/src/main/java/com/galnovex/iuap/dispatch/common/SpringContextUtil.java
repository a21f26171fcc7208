package com.galnovex.iuap.dispatch.common;

import com.galnovex.iuap.context.ContextHolder;

/**
 * Beans of the program's root context by name, for code that Spring does not create.
 */
public class SpringContextUtil {

	public static Object getBean(String name) {
		return ContextHolder.getContext().getBean(name);
	}
}
