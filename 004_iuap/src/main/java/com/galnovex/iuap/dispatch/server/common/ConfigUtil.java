package com.galnovex.iuap.dispatch.server.common;

import com.galnovex.iuap.utils.PropertyUtil;

/**
 * The dispatch server's settings, read from the program's settings file.
 */
public class ConfigUtil {

	public static String getProperties(String key) {
		return PropertyUtil.getPropertyByKey(key);
	}
}
