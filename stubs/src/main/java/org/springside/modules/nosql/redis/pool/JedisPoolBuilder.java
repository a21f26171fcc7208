// Stand-in for springside's org.springside.modules.nosql.redis.pool.JedisPoolBuilder (served nowhere):
// builds the pools of a URL "redis://[:password@]host:port[/database]"; a sharded URL lists one such URL a shard, comma-separated.
package org.springside.modules.nosql.redis.pool;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class JedisPoolBuilder {

	private String url;

	public JedisPoolBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public JedisPool buildPool() {
		return new JedisPool(new GenericObjectPoolConfig(), URI.create(url.trim()));
	}

	public List<JedisPool> buildShardedPools() {
		List<JedisPool> pools = new ArrayList<JedisPool>();
		for (String shard : url.split(",")) {
			pools.add(new JedisPool(new GenericObjectPoolConfig(), URI.create(shard.trim())));
		}
		return pools;
	}
}
