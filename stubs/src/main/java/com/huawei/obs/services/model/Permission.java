/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. A grant's permission.
 */
package com.huawei.obs.services.model;

public enum Permission {
    PERMISSION_READ, PERMISSION_WRITE, PERMISSION_FULL_CONTROL
}
