// Stand-in for springside's org.springside.modules.nosql.redis.JedisTemplate (served nowhere):
// the callers only construct it over a pool.
package org.springside.modules.nosql.redis;

import org.springside.modules.nosql.redis.pool.JedisPool;

public class JedisTemplate {

	protected final JedisPool jedisPool;

	public JedisTemplate(JedisPool jedisPool) {
		this.jedisPool = jedisPool;
	}
}
