/*
 * Loads a client's appId, key and expiredTs from a .properties file, and caches the parsed
 * Properties by path for the life of the class. loadCredential checks the cache, calls loadFiles
 * on a miss, then builds a Credential from the cached entry. loadFiles reads the file under a
 * class lock, so concurrent first calls for one path parse it only once. Cached entries are never
 * replaced, so later edits to a file are not picked up.
 */
package com.galnovex.iuap.security.rest.utils;

import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AK/SK加载器
 */
public class ClientCredentialGenerator {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(ClientCredentialGenerator.class);

    /** 属性文件Map */
    private static Map<String, Properties> propertiesMap = new ConcurrentHashMap<String, Properties>();

    /**
     * 加载Credential
     * 
     * @param path 证书路径
     * @return Credential Credential
     * @throws UAPSecurityException 自定义Exception
     */
    public static Credential loadCredential(String path) throws UAPSecurityException {

        try {
            if (!propertiesMap.containsKey(path)) {
                loadFiles(path);
            }
            Properties properties = propertiesMap.get(path);
            // If a key is absent from the file, that Credential field gets null rather than an
            // error.
            return new Credential(properties.getProperty("appId"), properties.getProperty("key"), properties
                    .getProperty("expiredTs"));
        } catch (IOException e) {
            // A missing or unreadable file shows up here as FileNotFoundException or another
            // IOException. It is logged with its cause and rethrown as UAPSecurityException, which
            // carries only the message.
            logger.error("客户端证书路径" + path + "不正确!", e);
            throw new UAPSecurityException("客户端证书路径" + path + "不正确!");
        }

    }

    /**
     * 加载.properties并缓存
     * 
     * @param path 证书路径
     * @throws IOException IOException
     */
    private static void loadFiles(String path) throws IOException {

        if (!propertiesMap.containsKey(path)) {
            synchronized (ClientCredentialGenerator.class) {
                // Checked again inside the lock because another thread may have loaded this path
                // between the outer check and taking the lock.
                if (!propertiesMap.containsKey(path)) {
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(path);
                        Properties properties = new Properties();
                        properties.load(in);
                        // The entry is stored only after load succeeds, so a failed read leaves no
                        // entry and the next call tries again.
                        propertiesMap.put(path, properties);
                    } finally {
                        // The stream is still null if the FileInputStream constructor threw, so
                        // close is skipped in that case.
                        if (in != null) {
                            in.close();
                        }
                    }
                }
            }
        }

    }

}
