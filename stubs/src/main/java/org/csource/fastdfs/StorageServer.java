/*
 * Stand-in for the FastDFS Java client (org.csource): a storage server connection.
 */
package org.csource.fastdfs;

public class StorageServer {
}
