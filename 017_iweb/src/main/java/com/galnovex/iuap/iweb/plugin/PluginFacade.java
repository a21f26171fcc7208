/*
 * Hands out one dynamic proxy per interface, cached under "PluginFacade-" plus the class name;
 * calls on the proxy go to the extensions registered for that interface. Double-checked locking
 * keeps it to one proxy per key. A null proxy is not cached, so a later call tries again.
 */
package com.galnovex.iuap.iweb.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugins facade implements
 */
public class PluginFacade {

	private static volatile Map<String, Object> hm = new ConcurrentHashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public static <T> T get(Class<T> clazz) {
		String key = "PluginFacade-" + clazz.getName();
		if (!hm.containsKey(key)) {
			synchronized (PluginInvocationHandler.class) {
				if (!hm.containsKey(key)) {
					PluginInvocationHandler pih = new PluginInvocationHandler(clazz);
					Object object = pih.createProxy();
					if (object != null) {
						hm.put(key, object);
					}
				}
			}
		}
		return (T) hm.get(key);
	}

}
