/*
 * Builds Redis key strings: an entity key from the id's string form, and a list key scoped to the
 * current invocation's tenant and a reference type.
 */
package com.galnovex.iuap.persistence.bs.cache;

import com.galnovex.iuap.context.InvocationInfoProxy;

/**
 * 生成redis存储格式：生成generateRefKey用于存储实体信息，generateTenantIdKey用于存储实体列表<br>
 */
public class RefKeyGenerator {
  public static String generateRefKey(Object id) {
    return new StringBuilder().append(id).toString();
  }

  public static String generateTenantIdKey(String refType) {
    StringBuilder key = new StringBuilder();
    // Example: tenant id t1 and refType org give tenant_t1_org.
    key.append(RedisConstats.TENANT_PREFIX).append(InvocationInfoProxy.getTenantid()).append("_")
        .append(refType);
    return key.toString();
  }
}
