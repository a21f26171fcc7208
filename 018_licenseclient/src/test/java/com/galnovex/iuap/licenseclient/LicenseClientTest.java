package com.galnovex.iuap.licenseclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.licenseclient.service.CPULicenseService;
import com.galnovex.iuap.licenseclient.service.FeatureCountService;
import com.galnovex.iuap.licenseclient.service.UserCountService;
import com.galnovex.iuap.licenseclient.utils.TrialLimitUtils;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.Test;

/** Against the licence stand-in that scripts/stubs.sh starts, which refuses every request. */
public class LicenseClientTest {

    @Test
    public void refusedLicencesAreNotGranted() {
        assertEquals(-1L, CPULicenseService.regLicense("backend"));
        assertEquals(-1, FeatureCountService.getPermitCount("backend"));
    }

    @Test
    public void userCountFallsBackOnlyThroughTheTrialCheck() {
        // the refused request goes to the trial check, which stays in force: the client ships no private key
        // to read its trial file with, so no user licence is granted
        Throwable refused = null;
        try {
            UserCountService.regLicense("id-1", "admin", "backend");
        } catch (Throwable e) {
            refused = e;
        }
        assertNotNull(refused);
        String trace = ExceptionUtils.getStackTrace(refused);
        assertTrue(trace, trace.contains(TrialLimitUtils.class.getName()));
    }
}
