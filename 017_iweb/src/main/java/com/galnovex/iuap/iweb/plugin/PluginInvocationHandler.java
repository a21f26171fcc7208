/*
 * Serves as the handler behind a proxy for an extension-point interface. Each call goes to every
 * extension registered for that point, in the priority order PluginManager returns, and a new
 * instance of each extension is created per call through ClassUtil. Array, collection and map
 * results are merged across extensions. Any other type of result is returned from the first
 * extension that gives a non-null value. exec unwraps reflective failures so that callers see the
 * extension's own exceptions where possible.
 */
package com.galnovex.iuap.iweb.plugin;

import com.galnovex.iuap.iweb.plugin.model.SystemExtension;
import com.galnovex.iuap.iweb.util.ClassUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

class PluginInvocationHandler implements InvocationHandler {

	private Class clazz;

	public PluginInvocationHandler(Class clazz) {
		this.clazz = clazz;
	}

	public Object createProxy() {
		try {
			// The thread's context class loader is tried first. If proxy creation throws, for
			// example because the interface is not visible to that loader, the interface's own
			// loader is used.
			return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[] { this.clazz }, this);
		} catch (Exception e) {
			return Proxy.newProxyInstance(this.clazz.getClassLoader(), new Class[] { this.clazz }, this);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		Class retype = method.getReturnType();
		// The primitive void type is named "void", so void methods fall through to return null.
		boolean hasReturn = retype != null && !"void".equals(retype.getName());
		boolean isArray = hasReturn && retype.isArray();
		boolean isCollection = hasReturn && Collection.class.isAssignableFrom(retype);
		boolean isMap = hasReturn && Map.class.isAssignableFrom(retype);

		List retlist = new ArrayList();
		Map retmap = new HashMap();
		Object rslArray = null;

		// Looked up by the interface's fully qualified name, matching the keys of PluginManager's
		// pointMap.
		LinkedList<SystemExtension> list = PluginManager.getInstance().getExtensionsByPointClass(clazz.getName());

		LinkedList extAllList = new LinkedList();

		if (list != null) {
			// Copies the references so that iteration runs over a separate list from the one held
			// in PluginManager.
			extAllList.addAll(list);
		}

		if (extAllList.size() > 0) {
			Iterator iterator = extAllList.iterator();
			while (iterator.hasNext()) {

				Object ex = iterator.next();
				Object target = null;

				if (ex instanceof SystemExtension) {
					target = ClassUtil.newInstance(((SystemExtension) ex).getClassname());
				}
				Object rsl = this.exec(target, method, args);

				if (rsl != null) {
					if (isArray) {
						if (rsl instanceof Object[]) {
							// ArrayUtils.addAll puts each new result before what has been
							// gathered. If extensions A then B return [1] and [2], the first step
							// gives [1] and the second gives [2, 1].
							rslArray = ArrayUtils.addAll((Object[]) rsl, (Object[]) rslArray);
						} else if (rsl instanceof byte[]) {
							rslArray = ArrayUtils.addAll((byte[]) rsl, (byte[]) rslArray);
						} else if (rsl instanceof short[]) {
							rslArray = ArrayUtils.addAll((short[]) rsl, (short[]) rslArray);
						} else if (rsl instanceof int[]) {
							rslArray = ArrayUtils.addAll((int[]) rsl, (int[]) rslArray);
						} else if (rsl instanceof long[]) {
							rslArray = ArrayUtils.addAll((long[]) rsl, (long[]) rslArray);
						} else if (rsl instanceof char[]) {
							rslArray = ArrayUtils.addAll((char[]) rsl, (char[]) rslArray);
						} else if (rsl instanceof float[]) {
							rslArray = ArrayUtils.addAll((float[]) rsl, (float[]) rslArray);
						} else if (rsl instanceof double[]) {
							rslArray = ArrayUtils.addAll((double[]) rsl, (double[]) rslArray);
						} else if (rsl instanceof boolean[]) {
							rslArray = ArrayUtils.addAll((boolean[]) rsl, (boolean[]) rslArray);
						}

					} else if (isCollection) {
						// Collection and map results are merged in priority order. For maps, a key
						// from a later extension overwrites the value of an earlier one.
						retlist.addAll((Collection) rsl);
					} else if (isMap) {
						retmap.putAll((Map) rsl);
					} else {
						// The remaining extensions are not called, so the highest-priority
						// non-null result wins.
						return rsl;
					}
				}
			}
		}

		if (isArray) {
			// Null if no extension returned an array.
			return rslArray;
		} else if (isCollection) {
			return retlist;
		} else if (isMap) {
			return retmap;
		}

		// Reached for void methods, and when there are no extensions or every result was null. For
		// a primitive return type, the proxy then throws NullPointerException.
		return null;
	}

	private Object exec(Object target, Method method, Object[] args) throws Throwable {
		Object rsl = null;
		try {
			rsl = method.invoke(target, args);
		} catch (IllegalArgumentException e) {
			// The new exception carries the message and the cause of the reflective exception, not
			// that exception itself.
			throw new RuntimeException(e.getMessage(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getMessage(), e.getCause());
		} catch (InvocationTargetException e) {
			Throwable tr = e.getTargetException();
			Class<?>[] tabs = method.getExceptionTypes();
			// A target exception that the interface method declares is rethrown unchanged.
			if (tabs != null && tabs.length > 0) {
				for (Class<?> thrable : tabs) {
					if (thrable.isAssignableFrom(tr.getClass())) {
						throw tr;
					}
				}
			}
			if (tr instanceof RuntimeException) {
				throw tr;
			} else {
				// Undeclared checked exceptions and Errors are wrapped, taking tr's message and
				// tr's cause rather than tr itself.
				throw new RuntimeException(tr.getMessage(), tr.getCause());
			}
		}
		return rsl;
	}

}
