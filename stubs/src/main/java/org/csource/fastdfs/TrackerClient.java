/*
 * Stand-in for the FastDFS Java client (org.csource): hands out a connection to the (local) tracker.
 */
package org.csource.fastdfs;

import java.io.IOException;

public class TrackerClient {

    public TrackerServer getConnection() throws IOException {
        if (ClientGlobal.storePath == null) {
            throw new IOException("ClientGlobal.init not called");
        }
        return new TrackerServer();
    }
}
