/*
 * Stand-in for the FastDFS Java client (org.csource): reads body_len bytes of a download and closes the tracker
 * connection with the stream.
 */
package org.csource.fastdfs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FastdfsSocketInputStream extends FilterInputStream {

    private final TrackerServer trackerServer;
    private long remaining;

    public FastdfsSocketInputStream(InputStream in, long length, TrackerServer trackerServer, StorageServer storageServer) {
        super(in);
        this.remaining = length;
        this.trackerServer = trackerServer;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = super.read();
        remaining--;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int n = super.read(b, off, (int) Math.min(len, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        super.close();
        trackerServer.close();
    }
}
