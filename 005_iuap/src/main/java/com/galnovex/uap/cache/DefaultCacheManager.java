/*
 * Reads and writes Redis through the inherited jedisPool. Each call borrows one connection in
 * try-with-resources, so the connection goes back to the pool even when the call throws. Values
 * written by hset and hmset are Java-serialized bytes; get and hget turn bytes back into objects
 * through SerializerUtil, while hgetAll returns the raw bytes. Keys and field names are turned
 * into bytes by the inherited bytes method.
 */
package com.galnovex.uap.cache;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.utils.SerializerUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import redis.clients.jedis.Jedis;

/**
 * Redis缓存管理: 字符串项和哈希项, 值以Java序列化字节存放; 各缓存项(cache detail)为Spring bean
 */
public class DefaultCacheManager extends CacheManager implements ApplicationContextAware {

	private ApplicationContext applicationContext;

	public DefaultCacheManager(String url) {
		super(url);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public Object getCacheDetail(Class<?> detailClass) {
		// Spring's getBean throws when no bean, or more than one bean, matches the class. The
		// lookup needs setApplicationContext to have run first.
		return applicationContext.getBean(detailClass);
	}

	public Object get(String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			// A missing key gives null bytes, and byte2Obj turns those into null.
			return SerializerUtil.byte2Obj(jedis.get(bytes(key)));
		}
	}

	public Object hget(String key, String fieldKey) {
		try (Jedis jedis = jedisPool.getResource()) {
			return SerializerUtil.byte2Obj(jedis.hget(bytes(key), bytes(fieldKey)));
		}
	}

	public Map<byte[], byte[]> hgetAll(String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			// The values come back still serialized, so the caller must deserialize each one.
			return jedis.hgetAll(bytes(key));
		}
	}

	public void hset(String key, String fieldKey, Serializable value) {
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.hset(bytes(key), bytes(fieldKey), SerializationUtils.serialize(value));
		}
	}

	public void hmset(String key, Map<String, ? extends Serializable> fields) {
		// byte[] keys compare by identity. Field names are unique anyway, because they come from
		// the keys of a String map.
		Map<byte[], byte[]> hash = new HashMap<byte[], byte[]>();
		for (Map.Entry<String, ? extends Serializable> field : fields.entrySet()) {
			hash.put(bytes(field.getKey()), SerializationUtils.serialize(field.getValue()));
		}
		// All values are serialized before a connection is borrowed, so a value that fails to
		// serialize never touches the pool.
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.hmset(bytes(key), hash);
		}
	}
}
