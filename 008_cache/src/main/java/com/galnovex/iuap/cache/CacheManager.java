package com.galnovex.iuap.cache;

import com.galnovex.iuap.cache.redis.RedisPoolFactory;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.SerializationUtils;
import org.springside.modules.nosql.redis.pool.JedisPool;

import redis.clients.jedis.Jedis;

/**
 * Redis缓存管理: 值以Java序列化字节存放
 */
public class CacheManager {

	protected final JedisPool jedisPool;

	/**
	 * @param url Redis地址, 如 redis://127.0.0.1:6379/0
	 */
	public CacheManager(String url) {
		this.jedisPool = RedisPoolFactory.createJedisPool(url);
	}

	public void set(String key, Serializable value) {
		try (Jedis jedis = jedisPool.getResource()) {
			// The key becomes UTF-8 bytes and the value its Java serialization; an existing value
			// is replaced.
			jedis.set(bytes(key), SerializationUtils.serialize(value));
		}
	}

	public void removeCache(String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			// Jedis encodes String keys as UTF-8, so this deletes the key that set wrote.
			jedis.del(key);
		}
	}

	protected static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
