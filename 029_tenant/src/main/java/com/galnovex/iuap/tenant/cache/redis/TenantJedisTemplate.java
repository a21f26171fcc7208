/*
 * Exposes the springside JedisTemplate Redis operations over the given pool and adds no behaviour
 * beyond handing that pool to the parent.
 */
package com.galnovex.iuap.tenant.cache.redis;

import org.springside.modules.nosql.redis.JedisTemplate;
import org.springside.modules.nosql.redis.pool.JedisPool;

public class TenantJedisTemplate extends JedisTemplate {
	public TenantJedisTemplate(JedisPool jedisPool) {
		super(jedisPool);
	}
}
