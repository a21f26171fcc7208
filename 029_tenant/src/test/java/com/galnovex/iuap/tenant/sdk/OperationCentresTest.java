/*
 * Calls several operation centres through the signed SDK. The availability and measure-count
 * checks answer booleans, while the role-app and init calls answer JSON that echoes the request
 * path.
 */
package com.galnovex.iuap.tenant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONObject;

import org.junit.Test;

/** 029's centres (function sets, measures, periods, role apps, init), signed, against the centre's stand-in. */
public class OperationCentresTest {

	@Test
	public void funSetMeasureAndPeriod() {
		assertTrue(FunSetCenter.isAvailable("t001", "backend", "report"));
		// Expects false here, because the period check for tenant t002 is answered as unavailable.
		assertFalse(PeriodCenter.isAvailable("t002", "backend"));
		assertTrue(MeasureCenter.isAvailable("t001", "backend", "users"));
		assertTrue(MeasureCenter.addMeasureCount("t001", "backend", "users"));
		assertTrue(MeasureCenter.reduceMeasureCount("t001", "backend", "users"));
	}

	@Test
	public void roleAppAndInit() {
		JSONObject app = JSONObject.fromObject(RoleAppCenter.getApp("r1", "2"));
		// Both path segments come straight from the arguments, r1 and 2.
		assertEquals("/tenantauth/roleapp/query/r1/2", app.getString("path"));
		JSONObject init = JSONObject.fromObject(InitCenter.initAuth("t001", "backend"));
		assertEquals("/tenantauth/init/t001/backend", init.getString("path"));
	}
}
