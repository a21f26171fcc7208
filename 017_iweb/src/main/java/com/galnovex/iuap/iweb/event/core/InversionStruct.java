/*
 * Holds one injection point: bean name, type, whether it is required, and its annotated element.
 */
package com.galnovex.iuap.iweb.event.core;

import java.lang.reflect.AnnotatedElement;

class InversionStruct {
	String name;
	Class<?> type;
	boolean require = true;
	AnnotatedElement meta;
}
