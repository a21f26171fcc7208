/*
 * Calls user, role and other centre operations through the signed SDK and checks their JSON
 * answers. Most answers echo the status, HTTP method and path.
 */
package com.galnovex.iuap.tenant.sdk;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;

import net.sf.json.JSONObject;

import org.junit.Test;

/** User, role and 030's other centre calls, signed, against the centre's stand-in (scripts/stubs.sh). */
public class UserCenterTest {

	@Test
	public void usersByIdAndByPage() {
		JSONObject user = JSONObject.fromObject(UserCenter.getUserById("u002")).getJSONObject("user");
		assertEquals("alice", user.getString("userCode"));
		// Expects a page whose total element count is four and whose first user is carol.
		JSONObject page = JSONObject.fromObject(UserCenter.getUserList("t001", "3", "2", null)).getJSONArray("users").getJSONObject(0);
		assertEquals(4, page.getInt("totalElements"));
		assertEquals("carol", page.getJSONArray("content").getJSONObject(0).getString("userCode"));
	}

	@Test
	public void verifyAndModifyPasswordWithRsa() {
		// Passwords go through SDKUtils.encodeUsingSHA before they are sent, for both the check
		// and the change.
		String old = SDKUtils.encodeUsingSHA("123456");
		String changed = SDKUtils.encodeUsingSHA("654321");
		assertEquals(1, status(UserCenter.verifyUser("carol", old)));
		assertEquals(1, status(UserCenter.modifyPassword("carol", old, changed)));
		// Changes the password back so the next run can verify with 123456 again; its answer is
		// not checked.
		UserCenter.modifyPassword("carol", changed, old); // undone for later runs
	}

	@Test
	public void centresSendSignedRequests() {
		assertCall("GET", "/tenantauth/role/role/r1", RoleCenter.findRole("r1"));
		assertCall("DELETE", "/tenantauth/userRole/roleuser/u1/r1", UserRoleCenter.deleUserRole("u1", "r1"));
		// Deleting data permissions uses POST with an array of ids, not DELETE.
		assertCall("POST", "/tenantauth/datapermission/delete", DataPermissionCenter.deleDataPermission(new String[] {"d1"}));
		assertCall("POST", "/operations/booking", MarketCenter.booking(new HashMap<String, String>(Collections.singletonMap("orderId", "o1"))));
		assertCall("GET", "/operations/applist", OperationsCenter.getResList());
		assertCall("GET", "/tenantcenter/sendPhoneMessage", ValidateCenter.sendPhoneMessage("13800000001"));
	}

	private static int status(String answer) {
		return JSONObject.fromObject(answer).getInt("status");
	}

	private static void assertCall(String method, String path, String answer) {
		JSONObject json = JSONObject.fromObject(answer);
		// The whole answer is the assertion message, so a failure shows what came back.
		assertEquals(answer, 1, json.getInt("status"));
		assertEquals(method, json.getString("method"));
		assertEquals(path, json.getString("path"));
	}
}
