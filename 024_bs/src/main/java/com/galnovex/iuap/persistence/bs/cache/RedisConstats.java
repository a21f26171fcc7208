/*
 * Shared constants: the property key of the Redis pool URL and the tenant key prefix.
 */
package com.galnovex.iuap.persistence.bs.cache;

public class RedisConstats {
  public static final String JDBC_CACHE_URL = "iuap.jdbc.cache.url";

  public static final String TENANT_PREFIX = "tenant_";
}
