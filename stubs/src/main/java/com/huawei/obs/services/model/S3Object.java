/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. A stored object's content.
 */
package com.huawei.obs.services.model;

import java.io.InputStream;

public class S3Object {

    private final InputStream objectContent;

    public S3Object(InputStream objectContent) {
        this.objectContent = objectContent;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }
}
