package com.galnovex.iuap.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the program's settings file, application.properties on the class path; a Java system
 * property of the same key overrides it.
 */
public class PropertyUtil {

	private static final String PROPERTY_FILE_NAME = "application.properties";

	private static Properties properties;

	private static synchronized Properties getProperties() {
		if (properties == null) {
			Properties prop = new Properties();
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);
			if (in != null) {
				try {
					prop.load(in);
				} catch (IOException e) {
					throw new IllegalStateException("can not read " + PROPERTY_FILE_NAME, e);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						// nothing left to read
					}
				}
			}
			properties = prop;
		}
		return properties;
	}

	public static String getPropertyByKey(String key) {
		String value = System.getProperty(key);
		return value != null ? value : getProperties().getProperty(key);
	}
}
