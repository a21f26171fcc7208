/*
 * Lazily builds one process-wide Jedis pool from the URL configured under the cache URL property,
 * and hands borrowed connections back to a pool.
 */
package com.galnovex.iuap.persistence.bs.cache;

import com.galnovex.iuap.cache.redis.RedisPoolFactory;
import com.galnovex.iuap.utils.PropertyUtil;

import java.util.concurrent.locks.ReentrantLock;

import org.springside.modules.nosql.redis.pool.JedisPool;

import redis.clients.jedis.Jedis;

public class RedisFactory {

  private volatile static JedisPool jedisPool;

  private static ReentrantLock lock = new ReentrantLock();

  public static JedisPool getPool() {
    // Double-checked locking: the volatile field lets the unlocked check see a fully built pool,
    // and the second check under the lock stops two threads from both creating one.
    if (jedisPool == null) {
      lock.lock();
      try {
        if (jedisPool == null) {
          String url = PropertyUtil.getPropertyByKey(RedisConstats.JDBC_CACHE_URL);
          jedisPool = RedisPoolFactory.createJedisPool(url);
        }
      } finally {
        lock.unlock();
      }
    }
    return jedisPool;
  }

  public static void returnResource(JedisPool jedisPool2, Jedis jedis) {
    // A null pool or null connection is ignored, so callers may pass a connection that was never
    // obtained.
    if (jedis != null && jedisPool2 != null) {
      jedisPool2.returnResource(jedis);
    }
  }

}
