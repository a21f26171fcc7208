/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. The method a signed URL is for.
 */
package com.huawei.obs.services.model;

public enum HttpMethodEnum {
    GET, PUT, POST, DELETE
}
