/*
 * Stand-in for the FastDFS Java client (org.csource): a download's body stream as the storage sends it.
 */
package org.csource.fastdfs;

import java.io.InputStream;

public class ProtoCommon {

    public static class RecvPackageStream {
        public InputStream bodyStream;
        public long body_len;
        public StorageServer storageServer;

        public RecvPackageStream(InputStream bodyStream, long bodyLen, StorageServer storageServer) {
            this.bodyStream = bodyStream;
            this.body_len = bodyLen;
            this.storageServer = storageServer;
        }
    }
}
