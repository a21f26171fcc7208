/*
 * Wraps a save call so that when the superclass method throws, the cached copy of the entity given
 * as first argument is removed from the tenant's cache hash before the same exception is rethrown.
 * A successful call returns its result untouched.
 */
package com.galnovex.iuap.persistence.bs.proxy.callback;

import com.galnovex.iuap.cache.SaasCacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Merge保存失败时，清除缓存中对应实体的数据后再上抛异常
 * 
 *
 */
public class MergeFilter implements MethodInterceptor  {
	private SaasCacheManager saasCacheManager;
	private Logger logger = LoggerFactory.getLogger(MergeFilter.class);

	public MergeFilter(SaasCacheManager saasCacheManager){
		this.saasCacheManager = saasCacheManager;
	}

	@Override
	public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
		try {
			return methodProxy.invokeSuper(o, objects);
		}catch(Throwable e){
			// Cleanup runs before the rethrow, and any failure inside it is logged and swallowed,
			// so the caller still gets the original error.
			rollback(objects);
			throw e;
		}
	}

	/**
	 * Does nothing without a cache manager. Otherwise the entity's metadata is looked up by
	 * namespace and meta name, and only when QUERY_CACHEABLE is true is the primary-key value
	 * deleted as a field of the hash keyed namespace.metaName, e.g. namespace ns and name order
	 * give key ns.order.
	 */
	private void rollback(Object[] objects) {
		if(saasCacheManager != null){
			try{
				BaseEntity baseEntity = (BaseEntity) objects[0];
				Map<String, Entity> entityCacheMap = new HashMap<>();
				Entity entityMeta = entityCacheMap.get(new StringBuilder(String.valueOf(baseEntity.getNamespace())).append(baseEntity.getMetaDefinedName()).toString());
				if(null == entityMeta){
					entityMeta = MetadataRepository.findEntity(baseEntity.getNamespace(), baseEntity.getMetaDefinedName());
					entityCacheMap.put(new StringBuilder(String.valueOf(baseEntity.getNamespace())).append(baseEntity.getMetaDefinedName()).toString(), entityMeta);
				}
				Object cacheable = entityMeta.getProperty("QUERY_CACHEABLE");
				boolean iscached = cacheable == null ? false : ((Boolean) cacheable).booleanValue();
				if(iscached){
					Attribute pkAttr = (Attribute) entityMeta.getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
					saasCacheManager.hdel(InvocationInfoProxy.getTenantid(),
							new StringBuilder(String.valueOf(baseEntity.getNamespace())).append(".").append(baseEntity.getMetaDefinedName()).toString(),
							(String) FastBeanHelper.getProperty(baseEntity, pkAttr.getName()));
				}
			}catch(Exception ex){
				logger.error(ex.getMessage(),ex);
			}
		}
	}
}
