/*
 * Wraps a bean in a cglib subclass proxy whose every call goes to an ObjectInterceptor bound to
 * that bean and a Row. One Enhancer per bean class is built once, cached in the map, and reused
 * for later proxies of that class.
 */
package com.galnovex.iuap.iweb.event.core;

import com.galnovex.iuap.iweb.entity.Row;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.cglib.asm.$Type;
import net.sf.cglib.core.Signature;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.InterfaceMaker;

/**
 * 
 * 对JavaBean进行增强
 *
 */
public class EntityWarpper {

	private static Map<String, Object> CACHE_PROXY_MAP = new ConcurrentHashMap<String, Object>();

	public static <T> T warp(T o, Row row) {
		String key = "ENHANCER_" + o.getClass().getName();
		Enhancer enhancer = (Enhancer) CACHE_PROXY_MAP.get(key);
		// The second lookup inside the class lock keeps two threads from both building an Enhancer
		// for the same class.
		if (enhancer == null) {
			synchronized (EntityWarpper.class) {
				enhancer = (Enhancer) CACHE_PROXY_MAP.get(key);
				if (enhancer == null) {
					//create
					enhancer = new Enhancer();
					enhancer.setSuperclass(o.getClass());
					InterfaceMaker im = new InterfaceMaker();
					// The generated interface adds a no-argument fetRowid method returning String,
					// which the interceptor answers with the row id.
					im.add(new Signature("fetRowid", $Type.getType(String.class), new $Type[] {}), null);
					Class myInterface = im.create();
					enhancer.setInterfaces(new Class[] { myInterface });
					CACHE_PROXY_MAP.put(key, enhancer);
				}
			}
		}
		
		ObjectInterceptor auth = new ObjectInterceptor(o, row);
		// The callback lives on the shared cached Enhancer, so setting it and creating the proxy
		// happen under one lock; otherwise another thread could swap the callback between the two
		// calls.
		synchronized (enhancer) {
			enhancer.setCallback(auth);
			return (T) enhancer.create();
		}
	}
}
