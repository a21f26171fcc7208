/*
 * Stand-in for the FastDFS Java client (org.csource), whose storage server can't be had here. File ids have
 * the FastDFS form group1/M00/<name>.<ext>; each file and its metadata (a .meta properties file) live in the
 * folder of ClientGlobal's store_path0. Like the real client, delete and append answer an errno (0 is success).
 */
package org.csource.fastdfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.UUID;

import org.csource.common.MyException;
import org.csource.common.NameValuePair;

public class StorageClient1 {

    private static final String GROUP = "group1/M00/";

    /**
     * Both servers are ignored and no connection is made, whereas the FastDFS client talks to the
     * tracker and storage through them.
     */
    public StorageClient1(TrackerServer trackerServer, StorageServer storageServer) {
    }

    private static File file(String fileId) throws MyException {
        // Only ids with a bare file name after group1/M00/ pass, while the FastDFS server's ids
        // carry two more directory levels under M00, so such ids give MyException here.
        if (fileId == null || !fileId.startsWith(GROUP) || fileId.substring(GROUP.length()).contains("/")) {
            throw new MyException("invalid file id: " + fileId);
        }
        return new File(ClientGlobal.storePath, fileId.substring(GROUP.length()));
    }

    private static File meta(String fileId) throws MyException {
        return new File(file(fileId).getPath() + ".meta");
    }

    private String store(byte[] content, String ext, NameValuePair[] metaData) throws IOException, MyException {
        String fileId = GROUP + UUID.randomUUID().toString().replace("-", "") + (ext == null ? "" : "." + ext);
        Files.write(file(fileId).toPath(), content);
        Properties props = new Properties();
        if (metaData != null) {
            for (NameValuePair pair : metaData) {
                props.setProperty(pair.getName(), pair.getValue());
            }
        }
        try (OutputStream out = new FileOutputStream(meta(fileId))) {
            props.store(out, null);
        }
        return fileId;
    }

    public String upload_file1(byte[] content, String ext, NameValuePair[] metaData) throws IOException, MyException {
        return store(content, ext, metaData);
    }

    public String upload_file1(String localFile, String ext, NameValuePair[] metaData) throws IOException, MyException {
        if (ext == null && localFile.lastIndexOf('.') > localFile.lastIndexOf('/')) {
            ext = localFile.substring(localFile.lastIndexOf('.') + 1);
        }
        return store(Files.readAllBytes(new File(localFile).toPath()), ext, metaData);
    }

    public String upload_appender_file1(byte[] content, String ext, NameValuePair[] metaData) throws IOException, MyException {
        return store(content, ext, metaData);
    }

    /**
     * Appends to any stored file, including ones made by upload_file1, whereas the FastDFS server
     * appends only to appender files.
     */
    public int append_file1(String fileId, byte[] content) throws IOException, MyException {
        File file = file(fileId);
        if (!file.exists()) {
            return 2;
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(content);
        }
        return 0;
    }

    public int delete_file1(String fileId) throws IOException, MyException {
        File file = file(fileId);
        if (!file.exists()) {
            return 2;
        }
        meta(fileId).delete();
        return file.delete() ? 0 : 5;
    }

    public byte[] download_file1(String fileId) throws IOException, MyException {
        File file = file(fileId);
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    public ProtoCommon.RecvPackageStream download_fileSream1(String fileId) throws IOException, MyException {
        File file = file(fileId);
        if (!file.exists()) {
            throw new MyException("file not exist: " + fileId);
        }
        return new ProtoCommon.RecvPackageStream(new FileInputStream(file), file.length(), new StorageServer());
    }

    public NameValuePair[] get_metadata1(String fileId) throws IOException, MyException {
        File meta = meta(fileId);
        if (!meta.exists()) {
            return null;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(meta)) {
            props.load(in);
        }
        NameValuePair[] pairs = new NameValuePair[props.size()];
        int i = 0;
        for (String name : props.stringPropertyNames()) {
            pairs[i++] = new NameValuePair(name, props.getProperty(name));
        }
        return pairs;
    }
}
