/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. Joins the named parts of a multipart upload into the object.
 */
package com.huawei.obs.services.model;

import java.util.List;

public class CompleteMultipartUploadRequest {

    private String bucketName;
    private String objectKey;
    private String uploadId;
    private List<PartEtag> partEtag;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public List<PartEtag> getPartEtag() {
        return partEtag;
    }

    public void setPartEtag(List<PartEtag> partEtag) {
        this.partEtag = partEtag;
    }
}
