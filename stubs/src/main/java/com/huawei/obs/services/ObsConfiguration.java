/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. The client's settings; the stand-in uses the end point only.
 */
package com.huawei.obs.services;

public class ObsConfiguration {

    private String endPoint;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setSocketTimeout(int socketTimeout) {
    }

    public void setHttpsOnly(boolean httpsOnly) {
    }

    public void setEndpointHttpPort(int port) {
    }

    public void setDisableDnsBucket(boolean disable) {
    }

    public void setSignatString(String signature) {
    }

    public void setDefaultBucketLocation(String location) {
    }
}
