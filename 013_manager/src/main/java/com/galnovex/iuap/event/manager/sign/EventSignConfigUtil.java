/*
 * Serves the signing settings from eventsign-application.properties on the classpath, loading them
 * lazily once into a shared instance. getPropertie rejects keys whose value is missing or blank.
 */
package com.galnovex.iuap.event.manager.sign;

import com.galnovex.iuap.event.manager.exception.BusinessException;
import com.galnovex.iuap.event.manager.rabbitmq.EventConfigUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventSignConfigUtil {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

	private static EventSignConfigUtil eventSignUtil = new EventSignConfigUtil();

	/**
	 * It is volatile so that the double-checked load in getConfig makes the filled Properties
	 * visible to other threads.
	 */
	private volatile Properties prop;

	public static String getPropertie(String key) throws BusinessException {
		Properties config = eventSignUtil.getConfig();
		String value = config.getProperty(key);
		// isBlank treats null, empty and whitespace-only values alike, so a key set to spaces
		// throws just as an absent key does.
		if (StringUtils.isBlank(value)) {
			throw new BusinessException(key + "配置文件出错！");
		}
		return value;
	}

	// Loads the signing properties once, on first use
	private Properties getConfig() {
		if (prop == null) {
			synchronized (eventSignUtil) {
				if (prop == null) {
					Properties loaded = new Properties();
					try (InputStream in = EventConfigUtil.class
							.getResourceAsStream("/eventsign-application.properties")) {
						loaded.load(in);
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
					prop = loaded;
				}
			}
		}
		return prop;
	}
}
