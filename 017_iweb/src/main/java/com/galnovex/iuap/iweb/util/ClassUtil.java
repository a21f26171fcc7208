/*
 * Resolves a class name to a Class, preferring the current thread's context class loader, and
 * creates instances through the no-argument constructor; every failure is wrapped in
 * WebRuntimeException, with the class name in the message.
 */
package com.galnovex.iuap.iweb.util;

import com.galnovex.iuap.iweb.exception.WebRuntimeException;

/**
 * Loads classes by name (the thread's context class loader first) and creates instances.
 */
public class ClassUtil {

	public static Class<?> forName(String className) {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			// Passing true initializes the class, so its static initializers run here; without a
			// context loader, the one-argument Class.forName uses the loader of ClassUtil itself.
			return loader != null ? Class.forName(className, true, loader) : Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new WebRuntimeException("class not found: " + className, e);
		}
	}

	public static Object newInstance(String className) {
		return newInstance(forName(className));
	}

	public static <T> T newInstance(Class<T> clazz) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			throw new WebRuntimeException("can not create " + clazz.getName(), e);
		}
	}
}
