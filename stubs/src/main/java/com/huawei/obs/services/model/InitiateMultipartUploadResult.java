/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. A started multipart upload.
 */
package com.huawei.obs.services.model;

public class InitiateMultipartUploadResult {

    private final String bucketName;
    private final String objectKey;
    private final String uploadId;

    public InitiateMultipartUploadResult(String bucketName, String objectKey, String uploadId) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadId = uploadId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadId() {
        return uploadId;
    }
}
