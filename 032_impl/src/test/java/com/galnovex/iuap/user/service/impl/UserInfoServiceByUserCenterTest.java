/*
 * Sets the invocation's tenant id, then pages through and looks up users with
 * UserInfoServiceByUserCenter.
 */
package com.galnovex.iuap.user.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.iuap.user.entity.UserEntity;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Users from the user centre (its stand-in): a page of the tenant's users, users by id. */
public class UserInfoServiceByUserCenterTest {

	private final UserInfoServiceByUserCenter service = new UserInfoServiceByUserCenter();

	@After
	public void clear() {
		// Resets the tenant id after each test so it does not carry into later tests.
		InvocationInfoProxyAdapter.setTenantid(null);
	}

	@Test
	public void usersByPageAndById() {
		InvocationInfoProxyAdapter.setTenantid("t001");
		List<UserEntity> page = service.getUserListBypages("2", "1", null, null);
		assertEquals(2, page.size());
		assertEquals("admin", page.get(0).getUserCode());

		UserEntity user = service.getUserById("u005");
		assertEquals("dave@globex.test", user.getEmail());
		assertEquals("t002", user.getTenantId());
		// An unknown id is expected to give null, not an exception.
		assertNull(service.getUserById("nobody"));
		// Both ids are expected to be found, giving two users.
		assertEquals(2, service.getUsersByIds(new String[] {"u001", "u003"}).size());
	}
}
