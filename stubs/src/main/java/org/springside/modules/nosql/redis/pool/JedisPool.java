// Stand-in for springside's org.springside.modules.nosql.redis.pool.JedisPool (served nowhere):
// a Jedis 2.9 pool for one Redis node; callers use getResource, returnResource and returnBrokenResource.
package org.springside.modules.nosql.redis.pool;

import java.net.URI;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class JedisPool extends redis.clients.jedis.JedisPool {

	/**
	 * @param uri redis://[:password@]host:port[/database]
	 */
	public JedisPool(GenericObjectPoolConfig config, URI uri) {
		super(config, uri);
	}
}
