/*
 * Loads event-sdk.properties once from the context class loader and answers lookups from it;
 * getProperty calls init on first use, and init checks again under its lock so only one thread
 * loads.
 */
package com.galnovex.iuap.event.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSdkPropertyUtil {

	private static Logger logger = LoggerFactory.getLogger(EventSdkPropertyUtil.class);
	private static final String PROPERTY_FILE_NAME = "event-sdk.properties"; 
	private static volatile Properties prop = null;
	
	/**
	 * 获取配置项的值
	 * @param propertyName 配置项名称
	 * @return
	 */
	public static String getProperty(String propertyName) {
		if (prop == null)
			init();
		String value = prop.getProperty(propertyName);
		return value;
	}
	
	/**
	 * 读取配置文件,初始化Properties
	 */
	private static synchronized void init() {
		if (prop != null)
			return;
		Properties loaded = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(PROPERTY_FILE_NAME)) {
			if (in == null)
				logger.error(PROPERTY_FILE_NAME + " not found on class path");
			else
				loaded.load(in);
		} catch (IOException e) {
			logger.error(e.getMessage(),e);
		}
		// Publishing only the fully loaded set keeps readers of the volatile field from seeing a
		// partial one; a missing file leaves it empty, so every lookup returns null.
		prop = loaded;
	}
}
