/*
 * Stand-in for the FastDFS Java client (org.csource), whose tracker and storage servers can't be had here:
 * init reads the client's configuration file; the stand-in keeps the files in the folder its store_path0 names.
 */
package org.csource.fastdfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.csource.common.MyException;

public class ClientGlobal {

    static File storePath;

    public static void init(String confFile) throws IOException, MyException {
        Properties conf = new Properties();
        try (InputStream in = new FileInputStream(confFile)) {
            conf.load(in);
        }
        String path = conf.getProperty("store_path0");
        if (path == null) {
            throw new MyException("store_path0 missing in " + confFile);
        }
        storePath = new File(path.trim());
        storePath.mkdirs();
    }
}
