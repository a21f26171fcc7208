/*
 * Holds one shared Jackson ObjectMapper that ignores JSON properties the target type lacks,
 * instead of failing.
 */
package com.galnovex.iuap.persistence.bs.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 共用的Jackson ObjectMapper：忽略未知属性.
 */
public class MapperFactory {

	/**
	 * Configured once when the class loads, and every caller of getMapper gets this same instance.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static ObjectMapper getMapper() {
		return MAPPER;
	}
}
