/*
 * Each operation borrows a Jedis connection from one pool and closes it when its try block ends.
 * Session attributes pass through SerializUtil, so each value is stored as Base64 of its Java
 * serialization and is read back by reversing that.
 */
package uap.web.cache;

import com.galnovex.iuap.security.esapi.EncryptException;
import com.galnovex.iuap.security.utils.TokenGenerator;

import java.io.Serializable;

import org.springside.modules.nosql.redis.pool.JedisPool;
import org.springside.modules.nosql.redis.pool.JedisPoolBuilder;

import redis.clients.jedis.Jedis;
import uap.web.cache.utils.SerializUtil;

/**
 * Redis中的会话缓存: 每个sid一个Hash(键为key, 值为序列化串), 令牌种子在键token_seed
 */
public class CacheManager {

	private static final String SEED_KEY = "token_seed";

	private final JedisPool jedisPool;

	/**
	 * @param url Redis地址, 如 redis://127.0.0.1:6379/0
	 */
	public CacheManager(String url) {
		this.jedisPool = new JedisPoolBuilder().setUrl(url).buildPool();
	}

	/** 令牌种子, 没有时生成一个(并发时以先写入的为准) */
	public String findSeed() throws EncryptException {
		try (Jedis jedis = jedisPool.getResource()) {
			String seed = jedis.get(SEED_KEY);
			if (seed == null) {
				// setnx writes only while the key is still missing and may lose to another writer,
				// so the second get is needed to return whichever seed was actually stored.
				jedis.setnx(SEED_KEY, TokenGenerator.genSeed());
				seed = jedis.get(SEED_KEY);
			}
			return seed;
		}
	}

	public <T extends Serializable> void putSessionCacheAttribute(String sid, String key, T value) {
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.hset(sid, key, SerializUtil.getStrFromObj(value));
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Serializable> T getSessionCacheAttribute(String sid, String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			// A missing field makes hget return null, which SerializUtil turns into a null result.
			return (T) SerializUtil.getObjectFromStr(jedis.hget(sid, key));
		}
	}

	public void removeSessionCacheAttribute(String sid, String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.hdel(sid, key);
		}
	}
}
