/*
 * Static helpers that build springside Jedis pools from a connection URL, returning either a
 * single pool or a list of sharded pools.
 */
package com.galnovex.iuap.cache.redis;

import java.util.List;

import org.springside.modules.nosql.redis.pool.JedisPool;
import org.springside.modules.nosql.redis.pool.JedisPoolBuilder;

/**
 * <p>
 * Jedis连接池辅助类.
 * </p>
 */
public class RedisPoolFactory {
    public static JedisPool createJedisPool(String url) {
        return new JedisPoolBuilder().setUrl(url).buildPool();
    }

    /**
     * Same builder as above, but it returns a list of pools built from the sharded URL.
     */
    public static List<JedisPool> createShardedJedisPools(String shardedUrl) {
        return new JedisPoolBuilder().setUrl(shardedUrl).buildShardedPools();
    }
}
