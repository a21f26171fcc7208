/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. An object's grants.
 */
package com.huawei.obs.services.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccessControlList {

    private final Map<String, Permission> grants = new LinkedHashMap<String, Permission>();

    public void grantPermission(GroupGrantee grantee, Permission permission) {
        grants.put(grantee.getGroupUri(), permission);
    }

    public Map<String, Permission> getGrants() {
        return grants;
    }
}
