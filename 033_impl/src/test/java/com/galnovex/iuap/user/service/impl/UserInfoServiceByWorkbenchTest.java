/*
 * Loads the Spring context from applicationContext.xml and checks that the injected
 * UserInfoService is the workbench implementation. It then reads a page of tenant t001's users and
 * searches by a text fragment.
 */
package com.galnovex.iuap.user.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.iuap.user.entity.UserEntity;
import com.galnovex.iuap.user.service.UserInfoService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** The program's UserInfoService: pages of users from the workbench user service (its stand-in). */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class UserInfoServiceByWorkbenchTest {

	@Autowired
	private UserInfoService userInfoService;

	@After
	public void clear() {
		// Clears the tenant id so it does not carry into later tests.
		InvocationInfoProxyAdapter.setTenantid(null);
	}

	@Test
	public void pagesOfTheTenantsUsers() {
		// Fails early if the context wires another implementation, so the later checks exercise
		// the right class.
		assertTrue(userInfoService instanceof UserInfoServiceByWorkbench);
		InvocationInfoProxyAdapter.setTenantid("t001");
		List<UserEntity> page = userInfoService.getUserListBypages("3", "2", null, null);
		assertEquals(1, page.size());
		assertEquals("u004", page.get(0).getId());
		assertEquals("Carol", page.get(0).getUserName());

		// With null paging arguments and the search text bo, exactly one user, bob, is expected.
		List<UserEntity> found = userInfoService.getUserListBypages(null, null, null, "bo");
		assertEquals(1, found.size());
		assertEquals("bob", found.get(0).getUserCode());
	}
}
