/*
 * Tests two session stores. One comes from SessionStoreFactory and must be a MemorySessionStore
 * under the test configuration; the other is a RedisSessionStore that needs a Spring web context
 * started from applicationContext.xml. Each test saves a user, reads it back and removes it
 * through a cookie that names the user.
 */
package com.galnovex.iuap.tenant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.security.utils.TokenGenerator;
import com.galnovex.iuap.tenant.web.cas.logout.entity.TenantUser;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;

/** The session stores: the configured one (memory) and Redis through the program's context. */
public class SessionStoreTest {

	/**
	 * Only the user code and login time are set, which is enough for the save, read and token
	 * checks below.
	 */
	private static TenantUser user(long loginTs) {
		TenantUser user = new TenantUser();
		user.setUserCode("alice");
		user.setLoginTs(loginTs);
		return user;
	}

	@Test
	public void memoryStoreSavesReadsAndRemoves() throws Exception {
		ISessionStore store = SessionStoreFactory.getSessionStore();
		assertTrue(store instanceof MemorySessionStore);
		long ts = System.currentTimeMillis();
		store.setUser("alice", user(ts));
		assertEquals("alice", store.getUser("alice").getUserCode());

		// The token is computed again from the user name, the stored login time and the store's
		// seed. Appending "0" changes it, so the second isLogin must fail.
		String token = TokenGenerator.genToken("alice", ts, store.findSeed());
		assertTrue(store.isLogin(new Cookie[] {new Cookie("yht_username", "alice"), new Cookie("yht_token", token)}));
		assertFalse(store.isLogin(new Cookie[] {new Cookie("yht_username", "alice"), new Cookie("yht_token", token + "0")}));

		// Only the user-name cookie is passed, and that is enough for invalidation.
		store.invalidateByCookie(new Cookie[] {new Cookie("yht_username", "alice")});
		assertNull(store.getUser("alice"));
		assertFalse(store.isLogin(new Cookie[] {new Cookie("yht_username", "alice"), new Cookie("yht_token", token)}));
	}

	@Test
	public void redisStoreSavesReadsAndRemoves() {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:applicationContext.xml");
		ContextLoader loader = new ContextLoader();
		// The context is started before the store is created and closed in finally, so it stays
		// open only for this test even when an assertion fails.
		loader.initWebApplicationContext(servletContext);
		try {
			RedisSessionStore store = new RedisSessionStore();
			store.setSysId("session-store-test");
			String seed = store.findSeed();
			// A second store created separately returns the same seed, which shows the seed is
			// shared rather than kept per instance.
			assertEquals(seed, new RedisSessionStore().findSeed());

			store.setUser("alice", user(42L));
			assertEquals(42L, store.getUser("alice").getLoginTs());
			store.invalidateByCookie(new Cookie[] {new Cookie("yht_username", "alice")});
			assertNull(store.getUser("alice"));
		} finally {
			loader.closeWebApplicationContext(servletContext);
		}
	}
}
