/*
 * Resolves configuration values by key from JVM system properties, then environment variables,
 * then a properties file, and loads the license server URL and an optional HTTP connect timeout
 * into static fields once, at class initialization.
 */
package com.galnovex.iuap.licenseclient.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropUtils {
	final static Logger LOGGER = LoggerFactory.getLogger(RSAUtils.class);

	// http服务地址
	public static String LICENSE_SERVER_URL = getConfig("license-server-url");
	// http连接超时时间,仅在配置为数字时设置.
	public static Integer HTTP_CONNECT_TIMEOUT;
	static{
		String connectTimeout = getConfig("http-connect-timeout");
		// Blank, signed or non-numeric values leave the timeout null; "5000" gives 5000, while a
		// digit string too large for int, such as "99999999999", falls back to -1.
		if(NumberUtils.isDigits(connectTimeout)){
			HTTP_CONNECT_TIMEOUT = NumberUtils.toInt(connectTimeout,-1);
		}
	}
	
	public static String getConfig(String propKey) {
		try {
			String propVal = System.getProperty(propKey);
			if(StringUtils.isBlank(propVal)){
				propVal = System.getenv(propKey);
				if(StringUtils.isBlank(propVal)){
					String propFileName = "iuap-licenseclient-conf.properties";
					Properties props = new Properties();
					File propFile = new File("/LicenseServer/"+propFileName);
					// The external file takes precedence, so when it exists the classpath copy is
					// never read.
					if (propFile.exists()) {
						FileInputStream fis = new FileInputStream(propFile);
						props.load(fis);
						try{
							fis.close();
						}catch(Exception e){
						}
					}else{
						InputStream propIs = PropUtils.class.getClassLoader().getResourceAsStream(propFileName);
						if(null != propIs){
							props.load(propIs);
							propIs.close();
						}
					}
					// With neither file found, props stays empty and the result is null.
					propVal = props.getProperty(propKey);
				}
			}
			
			LOGGER.info("配置key:{}, 值为:{}; 加载顺序: Java启动参数 > 系统环境变量 > /LicenseServer/iuap-licenseclient-conf.properties文件中属性.",propKey, propVal);
			return propVal;
		} catch (Exception e) {
			throw new RuntimeException("获取LICENSE_SERVER_URL异常.", e);
		}
	}
}
