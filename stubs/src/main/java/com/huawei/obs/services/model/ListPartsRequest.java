/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. Lists the parts of a multipart upload.
 */
package com.huawei.obs.services.model;

public class ListPartsRequest {

    private String bucketName;
    private String key;
    private String uploadId;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
