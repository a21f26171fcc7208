/*
 * Keeps Redis hashes separated by tenant: the key is prefixed with the tenant, such as
 * "t001:user", and each field holds a value written by the given serializer. Reads pass the bytes
 * back through the same serializer, so a hash must be read with the serializer that wrote it.
 * Connections come from the inherited pool and are closed by try-with-resources.
 */
package com.galnovex.iuap.cache;

import com.galnovex.iuap.cache.serializer.Serializer;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import redis.clients.jedis.Jedis;

/**
 * 按租户隔离的Redis Hash缓存: 键为 租户:key, 值由serializer序列化
 */
public class SaasCacheManager extends CacheManager {

	private final Serializer serializer;

	/**
	 * @param url Redis地址, 如 redis://127.0.0.1:6379/0
	 * @param serializer 值的序列化方式
	 */
	public SaasCacheManager(String url, Serializer serializer) {
		super(url);
		this.serializer = serializer;
	}

	public <T extends Serializable> void hset(String tenantId, String key, String field, T value) {
		try (Jedis jedis = jedisPool.getResource()) {
			// Replaces the field if it exists.
			jedis.hset(bytes(tenantKey(tenantId, key)), bytes(field), serializer.marshalToByte(value));
		}
	}

	public <T extends Serializable> T hget(String tenantId, String key, String field) {
		try (Jedis jedis = jedisPool.getResource()) {
			byte[] data = jedis.hget(bytes(tenantKey(tenantId, key)), bytes(field));
			// A missing field or key gives null without calling the serializer; the cast to T is
			// unchecked.
			return data == null ? null : (T) serializer.unMarshal(data);
		}
	}

	public <T extends Serializable> void hmset(String tenantId, String key, Map<String, T> values) {
		// Values are serialized before a connection is borrowed, so a serializer failure never
		// holds one.
		Map<byte[], byte[]> hash = new HashMap<>();
		for (Map.Entry<String, T> entry : values.entrySet()) {
			hash.put(bytes(entry.getKey()), serializer.marshalToByte(entry.getValue()));
		}
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.hmset(bytes(tenantKey(tenantId, key)), hash);
		}
	}

	/** 缺少的field不在结果中 */
	public <T> List<T> hmget(String tenantId, String key, String... fields) {
		byte[][] names = new byte[fields.length][];
		for (int i = 0; i < fields.length; i++) {
			names[i] = bytes(fields[i]);
		}
		List<byte[]> found = new ArrayList<>();
		try (Jedis jedis = jedisPool.getResource()) {
			// Missing fields are dropped, so positions shift: fields a, b, c with b missing give
			// data for a and c only.
			for (byte[] data : jedis.hmget(bytes(tenantKey(tenantId, key)), names)) {
				if (data != null) {
					found.add(data);
				}
			}
		}
		// The whole list of byte arrays goes to the serializer in a single call, not one call per
		// element.
		return (List<T>) serializer.unMarshal(found);
	}

	public void hdel(String tenantId, String key, String... fields) {
		byte[][] names = new byte[fields.length][];
		for (int i = 0; i < fields.length; i++) {
			names[i] = bytes(fields[i]);
		}
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.hdel(bytes(tenantKey(tenantId, key)), names);
		}
	}

	/**
	 * A null tenant gives the prefix "null:".
	 */
	private static String tenantKey(String tenantId, String key) {
		return tenantId + ":" + key;
	}
}
