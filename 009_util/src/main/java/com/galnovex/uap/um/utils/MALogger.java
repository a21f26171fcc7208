/*
 * Sends messages to one SLF4J logger named MALogger, which logging configuration can route apart
 * from class-named loggers.
 */
package com.galnovex.uap.um.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mobile-access log.
 */
public class MALogger {

	private static final Logger LOGGER = LoggerFactory.getLogger("MALogger");

	public static void info(String msg) {
		LOGGER.info(msg);
	}

	public static void error(String msg) {
		LOGGER.error(msg);
	}
}
