package com.galnovex.iuap.iweb.event.tookit;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * Converts a value sent by the page to the type of the property it goes to.
 */
public class EventBeanUtil {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * No type, a null value or a value of the type already are returned as they are. Dates are
	 * read as milliseconds or by DATE_PATTERNS.
	 */
	public static Object getTargetVal(Object value, Class<?> type) {
		if (value == null || type == null || type.isInstance(value)) {
			return value;
		}
		String text = value.toString();
		if (Date.class.isAssignableFrom(type)) {
			try {
				return text.matches("-?\\d+") ? new Date(Long.parseLong(text)) : DateUtils.parseDate(text, DATE_PATTERNS);
			} catch (ParseException e) {
				throw new IllegalArgumentException("not a date: " + text, e);
			}
		}
		return ConvertUtils.convert(text, type);
	}
}
