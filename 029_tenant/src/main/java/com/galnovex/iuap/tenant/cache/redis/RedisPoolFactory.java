/*
 * Builds Jedis connection pools from a connection URL through the springside JedisPoolBuilder,
 * either as one pool or as a list of pools for sharded use.
 */
package com.galnovex.iuap.tenant.cache.redis;

import java.util.List;

import org.springside.modules.nosql.redis.pool.JedisPool;
import org.springside.modules.nosql.redis.pool.JedisPoolBuilder;

public class RedisPoolFactory {
	
	public static JedisPool createJedisPool(String url){
		return new JedisPoolBuilder().setUrl(url).buildPool();
	}

	public static List<JedisPool> createShardedJedisPools(String shardedUrl) {
		return new JedisPoolBuilder().setUrl(shardedUrl).buildShardedPools();
	}
}
