/*
 * Loads a classpath properties file once into a singleton and answers configuration lookups. A JVM
 * system property with the same name overrides the file value.
 */
package com.galnovex.iuap.portal.integration.client.conf;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端配置文件的读取，支持-D参数的配置项值
 */
public class ConfigFacade {
	private static Logger log = LoggerFactory.getLogger(ConfigFacade.class);

	/**
	 * Created eagerly when the class loads, so the file is read only once.
	 */
	private static final ConfigFacade cf = new ConfigFacade();
	private Properties prop = new Properties();

	/**
	 * 获取配置门面类
	 * 
	 * @return
	 */
	public static ConfigFacade getIns() {
		return cf;
	}

	/**构造函数*/
	private ConfigFacade() {
		try (InputStream inStream = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("portal.intergration.properties")) {
			// If the resource is absent, the stream is null and load throws. The error is logged
			// and prop stays empty, so lookups then rely on system properties and otherwise return
			// null.
			prop.load(inStream);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 获取配置项
	 * *
	 * @param key
	 * @return
	 */
	public String getConfig(String key) {
		return System.getProperty(key, prop.getProperty(key));
	}
}
