package com.galnovex.iuap.mvc.utils;

import com.galnovex.iuap.utils.PropertyUtil;

/**
 * The environment the program runs in, setting runtime.env: "dev" is the development environment.
 */
public class RuntimeEnv {

	public static boolean isDev() {
		return "dev".equalsIgnoreCase(PropertyUtil.getPropertyByKey("runtime.env"));
	}
}
