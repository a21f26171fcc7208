package com.galnovex.iuap.iweb.platform;

import com.galnovex.iuap.utils.PropertyUtil;

import java.io.FileNotFoundException;

import org.springframework.util.ResourceUtils;

/**
 * The platform's base home, the folder that holds hotwebs/: setting iweb.base.home, a file path
 * or a classpath: location.
 */
public class Platform {

	public static String getBaseHome() {
		String home = PropertyUtil.getPropertyByKey("iweb.base.home");
		try {
			return ResourceUtils.getFile(home).getAbsolutePath();
		} catch (FileNotFoundException e) {
			throw new IllegalStateException("iweb.base.home not found: " + home, e);
		}
	}
}
