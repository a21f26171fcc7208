/*
 * Calls tenant centre operations through the signed SDK and checks the JSON answers, including one
 * that echoes the method, path and parameters the server received.
 */
package com.galnovex.iuap.tenant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Tenant centre calls, signed, against the centre's stand-in (scripts/stubs.sh). */
public class TenantCenterTest {

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	@Test
	public void tenantCallsAreSignedAndAnswered() {
		assertEquals("acme", json(TenantCenter.getTenantById("t001")).getAsJsonObject("tenant").get("tenantCode").getAsString());
		assertEquals("t002", json(TenantCenter.getTenantByTenantCode("globex")).getAsJsonObject("tenant").get("tenantId").getAsString());

		// tenantEmail holds only a space, and the server's echo must show that it was not sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("tenantName", "Initech");
		params.put("tenantEmail", " ");
		JsonObject created = json(TenantCenter.createTenant("u001", params));
		assertEquals(1, created.get("status").getAsInt());
		assertEquals("POST", created.get("method").getAsString());
		// The user id is appended to the path as its last segment.
		assertEquals("/tenantcenter/createtenant/u001", created.get("path").getAsString());
		assertTrue(created.getAsJsonObject("params").has("tenantName"));
		assertFalse("blank values are left out", created.getAsJsonObject("params").has("tenantEmail"));
	}

	@Test
	public void blankIdFailsWithoutRequest() {
		// A blank id is expected to come back with status 0, the failure value JsonResponse uses.
		JsonObject answer = json(TenantCenter.updateTenantById(" ", new HashMap<String, String>()));
		assertEquals(0, answer.get("status").getAsInt());
	}

	@Test
	public void wrongKeyIsRefused() throws Exception {
		File credential = File.createTempFile("credential", ".properties");
		credential.deleteOnExit();
		FileWriter out = new FileWriter(credential);
		// Writes a credential file whose key differs from the one the server accepts, and points
		// tenant.client.credential.path at it. The signed call must then fail with status 0.
		out.write("appId=backend\nkey=0000000000000000\n");
		out.close();
		System.setProperty("tenant.client.credential.path", credential.getPath());
		try {
			assertEquals(0, json(TenantCenter.getTenantById("t001")).get("status").getAsInt());
		} finally {
			// Cleared in finally, so other tests sign with the normal credential again.
			System.clearProperty("tenant.client.credential.path");
		}
	}
}
