/*
 * Gives every caller the same SLF4J logger named "uitemplate".
 */
package iuap.uitemplate.base.context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Platform {

	private static final Logger UITEMPLATE_LOGGER = LoggerFactory.getLogger("uitemplate");

	public static Logger getUITemplatLogger() {
		return UITEMPLATE_LOGGER;
	}
}
