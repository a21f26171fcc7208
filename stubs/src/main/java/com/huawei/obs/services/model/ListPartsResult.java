/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks: only the members that 014_file's HWOBSClient
 * calls. The parts of a multipart upload.
 */
package com.huawei.obs.services.model;

import java.util.List;

public class ListPartsResult {

    private final List<Multipart> multipartList;

    public ListPartsResult(List<Multipart> multipartList) {
        this.multipartList = multipartList;
    }

    public List<Multipart> getMultipartList() {
        return multipartList;
    }
}
