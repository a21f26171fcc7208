/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. One uploaded part.
 */
package com.huawei.obs.services.model;

public class Multipart {

    private final Integer partNumber;
    private final String etag;
    private final Long size;

    public Multipart(Integer partNumber, String etag, Long size) {
        this.partNumber = partNumber;
        this.etag = etag;
        this.size = size;
    }

    public Integer getPartNumber() {
        return partNumber;
    }

    public String getEtag() {
        return etag;
    }

    public Long getSize() {
        return size;
    }
}
