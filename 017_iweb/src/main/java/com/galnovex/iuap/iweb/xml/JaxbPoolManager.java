package com.galnovex.iuap.iweb.xml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jaxb object pool manager codes
 * @see JaxbPool
 * 
 *
 */
public class JaxbPoolManager {
	
    private static Logger logger = LoggerFactory.getLogger(JaxbPoolManager.class);
    
    static Map<String,JaxbPool> jaxbPools = new ConcurrentHashMap<>();
	
	/**
	 * get the pool instance, lazy load at first time.
	 */
	public static JaxbPool getPool(Class clazz,String type) {
		// There is one pool per class name and type, for example Foo_Marshaller. The map is
		// checked again under the lock so concurrent first callers share one pool.
		String key = clazz.getName() + "_" + type;
		JaxbPool pool = jaxbPools.get(key);
		if(pool == null){
			synchronized (JaxbPoolManager.class) {
				pool = jaxbPools.get(key);
				if(pool == null){
					pool = new JaxbPool(clazz, type);
					jaxbPools.put(key, pool);
				}
			}
		}
		return pool;
	}
	
	private JaxbPoolManager(){
		
	}
	
	/**
	 * get JAXB's non-static object,like Marshaller, UnMarshaller.
	 * @param clazz annotated DOM class
	 * @return non-static JAXB object.
	 */
	public static Object getMarshaller(Class clazz) {
		// Blocks while 50 marshallers for this class are checked out. If interrupted, it logs and
		// returns null.
		try {
			return getPool(clazz,JaxbPool.MARSHALLER).getInstance();
        } catch (InterruptedException e) {
        	logger.error(e.getMessage(), e);
        	Thread.currentThread().interrupt();
        }
		return null;
	}

	public static Object getUnMarshaller(Class clazz) {
        try {
	        return getPool(clazz,JaxbPool.UNMARSHALLER).getInstance();
	    } catch (InterruptedException e) {
    	    logger.error(e.getMessage(), e);
    	    Thread.currentThread().interrupt();
        }
		return null;
	}

	/**
	 * return instance to pool.
	 * @param obj
	 * @param clazz
	 */
	public static void freeMarshaller(Object obj,Class clazz) {
		// Pass the same class used to borrow, or the object lands in another pool and the original
		// pool's permit is never released.
		getPool(clazz,JaxbPool.MARSHALLER).freeInstance(obj);
	}

	public static void freeUnMarshaller(Object obj, Class clazz) {
		getPool(clazz,JaxbPool.UNMARSHALLER).freeInstance(obj);
	}
}
