/*
 * Reads configuration values lazily. A JVM system property wins; otherwise the outer file is
 * loaded from the class path on first use and cached. Inner keys come only from the inner file.
 * All methods are synchronized because the cached Properties and the outer file name are shared
 * static state.
 */
package com.galnovex.iuap.tenant.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 租户SDK配置读取: 外部配置文件(应用的配置, 默认application.properties, 可由setOuterPropertyName更换)
 * 和SDK内置的接口路径文件tenant-sdk-inner.properties, 均在类路径上; 同名的Java系统属性优先于外部配置。
 */
public class TenantSdkPropertyUtil {

	private static final String INNER_PROPERTY_NAME = "tenant-sdk-inner.properties";

	private static String outerPropertyName = "application.properties";

	private static Properties outer;

	private static Properties inner;

	public static synchronized void setOuterPropertyName(String name) {
		outerPropertyName = name;
		// Dropping the cache makes the next getPropertyByKey load the newly named file.
		outer = null;
	}

	public static synchronized String getPropertyByKey(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		if (outer == null) {
			outer = load(outerPropertyName);
		}
		return outer.getProperty(key);
	}

	public static synchronized String getInnerPropertyByKey(String key) {
		if (inner == null) {
			inner = load(INNER_PROPERTY_NAME);
		}
		return inner.getProperty(key);
	}

	private static Properties load(String name) {
		Properties prop = new Properties();
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
		// A missing file causes an IllegalStateException on the first lookup rather than an empty
		// result.
		if (in == null) {
			throw new IllegalStateException(name + " is not on the class path");
		}
		try {
			prop.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("can not read " + name, e);
		}
		return prop;
	}
}
