/*
 * Stand-in for the FastDFS Java client (org.csource): a tracker connection.
 */
package org.csource.fastdfs;

import java.io.IOException;

public class TrackerServer {

    public void close() throws IOException {
        // nothing held open
    }
}
