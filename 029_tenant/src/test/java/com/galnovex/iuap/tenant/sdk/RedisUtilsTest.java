/*
 * Round-trips a TenantUser through RedisUtils: it caches the user under a name, reads it back
 * field by field, then removes it and expects null.
 */
package com.galnovex.iuap.tenant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.iuap.tenant.web.cas.logout.entity.TenantUser;

import org.junit.Test;

/** RedisUtils' user cache, kept by the tenant centre (its stand-in, scripts/stubs.sh). */
public class RedisUtilsTest {

	@Test
	public void cachedUserIsReadBackAndRemoved() {
		// nanoTime makes the key unique per run, so an entry left by an earlier run cannot answer.
		String name = "cached" + System.nanoTime();
		TenantUser user = new TenantUser();
		user.setUserCode(name);
		user.setTenantId("t001");
		user.setLoginTs(42L);
		RedisUtils.cacheUser(name, user);
		TenantUser cached = RedisUtils.getUserCache(name);
		assertEquals(name, cached.getUserCode());
		assertEquals("t001", cached.getTenantId());
		assertEquals(42L, cached.getLoginTs());
		RedisUtils.disCacheUser(name);
		assertNull(RedisUtils.getUserCache(name));
	}
}
