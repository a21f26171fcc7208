/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. A group that a grant names, by its URI.
 */
package com.huawei.obs.services.model;

public class GroupGrantee {

    private final String groupUri;

    public GroupGrantee(String groupUri) {
        this.groupUri = groupUri;
    }

    public String getGroupUri() {
        return groupUri;
    }
}
