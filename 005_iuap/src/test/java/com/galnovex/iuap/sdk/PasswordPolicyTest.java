package com.galnovex.iuap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.cache.UsedPasswordCacheDetail;
import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.web.controller.PasswordPolicyController;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

import redis.clients.jedis.Jedis;

/**
 * The password policy jobs through the program's root context (and the /policy controller of its MVC context).
 */
public class PasswordPolicyTest {

	private static ClassPathXmlApplicationContext root;
	private static ClassPathXmlApplicationContext mvc;
	private static PasswordPolicyUtils utils;
	private static Jedis jedis;

	@BeforeClass
	public static void start() {
		root = new ClassPathXmlApplicationContext("applicationContext.xml");
		// Making root the parent lets the controller's dependencies come from the root context.
		mvc = new ClassPathXmlApplicationContext(new String[] {"spring/005_iuap-mvc.xml"}, root);
		utils = root.getBean(PasswordPolicyUtils.class);
		// A direct connection lets the tests check raw Redis keys next to the utils' own cache
		// access.
		jedis = new Jedis("127.0.0.1", 6379);
	}

	@AfterClass
	public static void stop() {
		jedis.close();
		// The child context is closed before its parent.
		mvc.close();
		root.close();
	}

	private static String id() {
		return UUID.randomUUID().toString();
	}

	@Test
	public void queryAndUpdatePwdLevel() {
		PasswordPolicyController controller = mvc.getBean(PasswordPolicyController.class);
		PasswordLevel level = utils.getPasswordLevel(null);
		// Clearing the id makes savePwdLevel store the level as a new row and return the new id.
		level.setPwdlevelId(null);
		String levelId = utils.savePwdLevel(level);

		level.setPwdlevelId(levelId);
		level.setMininumlength(9);
		assertEquals(1, controller.updatePwdLevel(level, new MockHttpServletRequest()).get("status"));
		MockHttpServletRequest query = new MockHttpServletRequest();
		query.setParameter("pwdLevelId", levelId);
		assertEquals(9, ((PasswordLevel) controller.queryPwdLevelById(query).get("data")).getMininumlength());
		// The update leaves the level cached under the bare prefix, as the call carries no tenant.
		assertNotNull(jedis.get("iuap:passwordlevel".getBytes()));
		// Without a pwdLevelId parameter the query falls back to the default level PPL001.
		assertEquals("PPL001", ((PasswordLevel) controller.queryPwdLevelById(new MockHttpServletRequest()).get("data")).getPwdlevelId());

		// a level that isn't there (no code, no name) is refused
		PasswordLevel unknown = new PasswordLevel();
		unknown.setPwdlevelId(id());
		assertEquals(0, controller.updatePwdLevel(unknown, new MockHttpServletRequest()).get("status"));
		// the default level is never overwritten: a new level is saved instead
		PasswordLevel copy = utils.getPasswordLevel("PPL001");
		copy.setMininumlength(12);
		controller.updatePwdLevel(copy, new MockHttpServletRequest());
		// PPL001 keeps its minimum length of 6 after the attempt to set it to 12.
		assertEquals(6, utils.getPasswordLevel("PPL001").getMininumlength());
		// After that attempt, a level is found under the code "update".
		assertEquals("update", root.getBean(com.galnovex.iuap.service.itf.IPasswordlevelService.class).getPasswordLevelByCode("update").getCode());
	}

	@Test
	public void checkNewpassword() {
		String user = id();
		// hash-1 is recorded as the user's first password, which the already-used check below
		// detects.
		utils.afterInsertUser("t1", user, "hash-1");
		// A null answer means no objection: "abc12345" mixes letters and digits and meets the
		// length.
		assertNull(utils.checkNewpassword("t1", user, "bob", "abc12345", "hash-2", "PPL001", 0));
		// The failures in turn: letters only fail complexity, "ab12" fails length, hash-1 was
		// already used, "Init1234" is the default password, and "bob1234" is too close to the user
		// name "bob123".
		assertTrue(utils.checkNewpassword("t1", user, "bob", "abcdefgh", "hash-2", "PPL001", 0).contains("复杂性"));
		assertTrue(utils.checkNewpassword("t1", user, "bob", "ab12", "hash-2", "PPL001", 0).contains("长度"));
		assertTrue(utils.checkNewpassword("t1", user, "bob", "abc12345", "hash-1", "PPL001", 0).contains("已用过"));
		assertTrue(utils.checkNewpassword("t1", user, "bob", "Init1234", "hash-2", "PPL001", 0).contains("默认密码"));
		assertTrue(utils.checkNewpassword("t1", user, "bob123", "bob1234", "hash-2", "PPL001", 0).contains("相似度"));
	}

	@Test
	public void lockAndExpiry() throws Exception {
		String user = id();
		utils.afterInsertUser("t1", user, "hash-1");
		assertEquals("AUTO_UNLOCK", utils.getUserIsLockStatus(user, "PPL001"));
		// PPL001 allows 5 wrong passwords, so 5 does not exceed the limit and 6 does.
		assertFalse(utils.isExceedErrorPasswordCount("PPL001", 5));
		assertTrue(utils.isExceedErrorPasswordCount("PPL001", 6));
		// lockUser sets a lock by the user, not by an administrator.
		utils.lockUser(user);
		assertEquals("ISLOCKED_BY_SELF", utils.getUserIsLockStatus(user, "PPL001"));
		// Resetting the password lifts the lock and leaves the user in an init or reset status.
		utils.afterResetPassword(user);
		assertEquals("AUTO_UNLOCK", utils.getUserIsLockStatus(user, "PPL001"));
		assertTrue(utils.isUserInitOrResetExStatus(user));

		// A 2020 change date is past PPL001's expiry, while the current time is not.
		assertTrue(utils.isUserPwdDisabled("2020-01-01 00:00:00", "PPL001"));
		assertFalse(utils.isUserPwdDisabled(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "PPL001"));
		// A user whose password afterInsertUser has just set does not have an expired password.
		assertFalse(utils.isUserPwdDisabledByUserId(user, "PPL001"));
	}

	@Test
	public void defaultPassword() {
		String tenant = id();
		// A tenant with no row of its own gets the system default, "systemInit".
		assertEquals("systemInit", utils.getDefaultPwd(tenant).getDefaultpwdId());
		DefaultPwd pwd = new DefaultPwd();
		pwd.setTenantId(tenant);
		pwd.setDefaultpwd("Tenant123");
		utils.saveDefaultPwd(pwd);
		assertEquals("Tenant123", utils.getDefaultPwd(tenant).getDefaultpwd());
		assertEquals("Tenant123", utils.getUserDefaultPassword(tenant));
		// saved again without an id: the tenant's row is updated
		DefaultPwd again = new DefaultPwd();
		again.setTenantId(tenant);
		again.setDefaultpwd("Tenant456");
		utils.saveDefaultPwd(again);
		assertEquals("Tenant456", utils.getDefaultPwd(tenant).getDefaultpwd());
		// the tenant's default-password id names no level: the default level answers
		assertEquals("PPL001", utils.getPasswordLevelIdByTenantId(tenant));

		PasswordLevel level = utils.getPasswordLevel("PPL001");
		// A default password must meet the level too, so "ten1" fails on length.
		assertNull(utils.checkDefaultPwd(level, "Tenant456"));
		assertTrue(utils.checkDefaultPwd(level, "ten1").contains("长度"));
	}

	@Test
	public void servicesRemoveTheirCacheEntries() throws Exception {
		String user = id();
		String key = "iuap:usedpassword:" + user;
		UsedPasswordCacheDetail detail = root.getBean(UsedPasswordCacheDetail.class);
		// A one-entry map is saved under the user's key "iuap:usedpassword:" plus the user id.
		detail.save(user, Collections.singletonMap("x", new UsedPassword()));
		assertEquals(1, detail.getUsedPassword(user).size());
		// Changing the password evicts the used-password cache entry.
		utils.afterModifyPassword(user, "hash-3", "t1", "PPL001");
		assertFalse(jedis.exists(key));

		// A stray value under the status key must be deleted by lockUser, so a stale status is not
		// read back.
		jedis.set("iuap:userexstatus:" + user, "x");
		utils.lockUser(user);
		assertFalse(jedis.exists("iuap:userexstatus:" + user));
	}
}
