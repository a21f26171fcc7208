/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. A completed multipart upload.
 */
package com.huawei.obs.services.model;

public class CompleteMultipartUploadResult {

    private final String objectKey;

    public CompleteMultipartUploadResult(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
