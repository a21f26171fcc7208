package com.galnovex.uap.um.mobsm.web.util;

import com.galnovex.iuap.utils.PropertyUtil;

/**
 * Typed reads of the program's settings.
 */
public class ConfigUtil {

	public static int getInteger(String key) {
		return Integer.parseInt(PropertyUtil.getPropertyByKey(key).trim());
	}
}
