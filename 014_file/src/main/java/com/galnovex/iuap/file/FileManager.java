/*
 * Routes file upload, chunked (resumable) upload, download, delete and URL lookup to one storage
 * backend: FastDfs, Local, AliOss or HWObs. The backend is picked by comparing the "storeType"
 * property case-insensitively, and each branch test reads that property again. Static state is
 * shared by all methods: the logger, the bucket mapper that supplies default or permission-based
 * bucket names, and the local root directory read once at class load. Local paths are built as
 * root plus stored name and pass through checkLocalPath before any file access. The stream-based
 * methods throw IuapFileException on failure, while the deprecated byte-array methods log the
 * error and return null or false.
 */
package com.galnovex.iuap.file;

import com.aliyun.oss.model.ObjectMetadata;
import com.galnovex.iuap.file.client.AliOSSClient;
import com.galnovex.iuap.file.client.FastdfsClient;
import com.galnovex.iuap.file.client.HWOBSClient;
import com.galnovex.iuap.file.client.LocalClient;
import com.galnovex.iuap.file.exception.IuapFileException;
import com.galnovex.iuap.file.utils.BucketInfoFromFile;
import com.galnovex.iuap.file.utils.BucketPermission;
import com.galnovex.iuap.file.utils.ResumeUploadResult;
import com.galnovex.iuap.utils.PropertyUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.csource.common.NameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 文件管理器
 * <p>
 * 识别配置，具体执行哪种策略实现
 *
 */
public class FileManager {
    /**
     * Public and non-final, so any class can replace the logger that all methods here share.
     */
    public static Logger logger = LoggerFactory.getLogger(FileManager.class);

    /**
     * Supplies the default bucket when AliOss or HWObs callers pass a null bucket, and maps
     * BucketPermission to bucket names (and back, in getUrl) for the overloads that take a
     * permission.
     */
    public static BucketInfoFromFile bucketMapper = new BucketInfoFromFile();
    // 文件保存位置
    public static String fileDir = "/storeDir";

    static {
        // Replaces the default above at class load and appends a separator so later code can join
        // it to a name with plain concatenation; for example, storeDir "/data/files" gives
        // "/data/files/", and fileDir + "a.txt" gives "/data/files/a.txt".
        fileDir = PropertyUtil.getPropertyByKey("storeDir") + File.separator;
    }

    // 权限类型
    public static final String Private = "PRIVATE";
    /**
     * Along with Private, these are the only bucket names the FastDfs branches accept; any other
     * value, null included, is replaced by PRIVATE before it is written as the "Permission"
     * metadata.
     */
    public static final String Read = "READ";
    public static final String Full = "FULL";

    /**
     * Canonicalizes both paths, which resolves "." and ".." and symlinks, then compares them by
     * whole path components, so "/data/files2" is not treated as inside "/data/files". For
     * example, base "/data/files/" and path "/data/files/a/../../etc/x" resolve to "/data/files"
     * and "/data/etc/x", and the call throws IllegalArgumentException. The argument string is
     * returned unchanged, not its canonical form. Canonicalization can throw IOException, and
     * every caller catches Exception, so either failure ends as a thrown IuapFileException or as a
     * logged null/false result.
     */
    private static String checkLocalPath(String basePath, String path) throws IOException {
        File base = new File(basePath).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IllegalArgumentException("文件路径超出存储目录: " + path);
        }
        return path;
    }

    /**
     * Stores one part of a multi-part upload per call. On the first part a new stored name is
     * generated; on later parts fileName must already be the stored name that the first call
     * produced, because it is used as is. The backend's ResumeUploadResult is returned, except in
     * the Local branch, which builds its own result.
     */
    public static ResumeUploadResult resumeUpload(String bucketName, String fileName, InputStream fileContent, Map<String, String> metaData,
                                                  String resumeFileId, int chunkIndex, int partSize, boolean isFirstPart, boolean isLastPart) throws IuapFileException {
        String saveName;
        if(isFirstPart) {
            // A random UUID prefix keeps stored names unique when two uploads share a file name;
            // for example, "a.pdf" becomes "<uuid>_a.pdf".
            saveName = UUID.randomUUID().toString() + "_" + fileName;
        }else{
            saveName = fileName;
        }
        ResumeUploadResult result = null;
        if(PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("FastDfs")){
            try {
                // equalsIgnoreCase(null) is false, so a null bucket also falls through to PRIVATE
                // here.
                if(!Private.equalsIgnoreCase(bucketName) && !Read.equalsIgnoreCase(bucketName) && !Full.equalsIgnoreCase(bucketName)){
                    bucketName = Private;
                }
                NameValuePair[] fdfsMetaData = null;
                if(null != metaData){
                    // One slot more than the caller's metadata, so that index 0 can hold the
                    // permission entry; with two caller entries the array has length 3, with
                    // Permission at 0 and the entries at 1 and 2.
                    fdfsMetaData = new NameValuePair[metaData.size() + 1];
                }else{
                    fdfsMetaData = new NameValuePair[1];
                }
                int i = 0;
                // Upper-casing makes a caller value such as "read" match the stored constant
                // "READ".
                fdfsMetaData[i++] = new NameValuePair("Permission", bucketName.toUpperCase());
                if(null != metaData){
                    for (Map.Entry<String,String> entry : metaData.entrySet()) {
                        fdfsMetaData[i++] = new NameValuePair(entry.getKey(), entry.getValue());
                    }
                }
                FastdfsClient client = FastdfsClient.getInstance();
                result = client.resumeUpload(saveName, fileContent, fdfsMetaData, resumeFileId, chunkIndex, partSize, isFirstPart, isLastPart);
            } catch (Exception e) {
                saveName = null;
                e.printStackTrace();
                // Only the message text of the caught exception goes into the new
                // IuapFileException; the stack trace is printed just before.
                throw new IuapFileException("fastdfs流式上传出错" + e.getMessage());
            }

        }else if(PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("Local")){
            // The first part creates the file, each later part (at most partSize bytes) is appended to it.
            new File(fileDir).mkdirs();
            // The append flag is the inverse of isFirstPart: the first part creates or truncates
            // the file, and every later part is appended. Parts therefore have to arrive in order.
            // This branch never reads chunkIndex or resumeFileId, so the order of calls alone
            // decides where a part lands.
            try (OutputStream out = new FileOutputStream(checkLocalPath(fileDir, fileDir + saveName), !isFirstPart)) {
                // Copies at most partSize bytes, starting at offset 0 of the stream. Bytes beyond
                // partSize stay unread and are not written; for example, with partSize 5242880, a
                // 6000000-byte stream writes only its first 5242880 bytes.
                IOUtils.copyLarge(fileContent, out, 0, partSize);
            } catch (Exception e) {
                throw new IuapFileException("LOCAL文件系统流式上传出错" + e.getMessage());
            }
            result = new ResumeUploadResult();
            result.setFileName(saveName);
            // The upload id equals the stored name, so the name the caller passes back for later
            // parts is the same value it receives here.
            result.setUploadId(saveName);
            result.setFileStatue(isLastPart ? "done" : "uploading");
        }else if(PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")){
            // Unlike the FastDfs branch, the bucket name is not checked against the permission
            // constants; only null is replaced, with the mapper's default bucket.
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            // Stays null when the caller passes no metadata, and the null goes on to the client as
            // is.
            ObjectMetadata aliMetaData = null;
            if(null != metaData){
                aliMetaData = new ObjectMetadata();
                for (Map.Entry<String,String> entry : metaData.entrySet()) {
                    aliMetaData.addUserMetadata(entry.getKey(), entry.getValue());
                }
            }
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                result = client.resumeUpload(bucketName, saveName, fileContent, aliMetaData, resumeFileId, chunkIndex, partSize, isFirstPart, isLastPart);
            } catch (Exception e) {
                saveName = null;
                e.printStackTrace();
                throw new IuapFileException("阿里云流式上传出错" + e.getMessage());
            }
        }else if(PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("HWObs")){
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            com.huawei.obs.services.model.ObjectMetadata hwMetaData = null;
            if(null != metaData){
                hwMetaData = new com.huawei.obs.services.model.ObjectMetadata();
                // The entries are copied into a Map<String, Object> because the OBS metadata
                // setter takes Object values, and Java generics do not let a Map<String, String>
                // be passed where a Map<String, Object> is expected.
                Map<String, Object> hwMetaMap = new HashMap<String, Object>();
                hwMetaMap.putAll(metaData);
                hwMetaData.setMetadata(hwMetaMap);
            }
            HWOBSClient client = HWOBSClient.getInstance();
            try {
                result = client.resumeUpload(bucketName, saveName, fileContent, hwMetaData, resumeFileId, chunkIndex, partSize, isFirstPart, isLastPart);
            } catch (Exception e) {
                saveName = null;
                e.printStackTrace();
                throw new IuapFileException("华为云流式上传出错" + e.getMessage());
            }
        }
        // Null when storeType matches no branch, since nothing else sets result.
        return result;
    }

    /**
     * 文件上传，保存临时文件,输入流
     *
     * @param fileName
     * @param fileContent
     * @return
     * @throws IuapFileException
     */
    public static String uploadFile(String bucketName, String fileName, InputStream fileContent) throws IuapFileException {
        // Uploads a whole stream and returns the name the backend reports. If storeType matches no
        // branch, nothing is stored and the generated UUID name is still returned.
        String saveName = UUID.randomUUID().toString() + "_" + fileName;
        if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("FastDfs")) {
            try {
                if(!Private.equalsIgnoreCase(bucketName) && !Read.equalsIgnoreCase(bucketName) && !Full.equalsIgnoreCase(bucketName)){
                    bucketName = Private;
                }
                // Only the permission travels as metadata. The FastDfs client receives the
                // original fileName, not the UUID name, and its return value replaces saveName.
                NameValuePair[] metaData = new NameValuePair[1];
                metaData[0] = new NameValuePair("Permission", bucketName.toUpperCase());
                FastdfsClient client = FastdfsClient.getInstance();
                saveName = client.upload(metaData, fileContent, fileName);
            } catch (Exception e) {
                saveName = null;
                e.printStackTrace();
                throw new IuapFileException("fastdfs流式上传出错" + e.getMessage());
            }

        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("Local")) {
            String basePath = fileDir;
            // This local File shadows the static fileDir field. Its string form drops the trailing
            // separator that the field carries, so savePath gets exactly one separator:
            // "/data/files/" gives "/data/files/<uuid>_a.txt".
            File fileDir = new File(basePath);
            if(!fileDir.exists()) {
                fileDir.mkdirs();
            }
            String savePath = fileDir + File.separator + saveName;
            try {
                LocalClient client = LocalClient.getInstance();
                // A fileName that climbs out of the root after the UUID prefix, such as
                // "a/../../x", is rejected by checkLocalPath, and the resulting
                // IllegalArgumentException is rethrown below as IuapFileException.
                saveName = client.upload(checkLocalPath(basePath, savePath), saveName, fileContent);
            } catch (Exception e) {
                saveName = null;
                e.printStackTrace();
                throw new IuapFileException("LOCAL文件系统流式上传出错" + e.getMessage());
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                saveName = client.upload(bucketName, saveName, fileContent);
            } catch (Exception e) {
                saveName = null;
                e.printStackTrace();
                throw new IuapFileException("阿里云流式上传出错" + e.getMessage());
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("HWObs")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            HWOBSClient client = HWOBSClient.getInstance();
            try {
                saveName = client.upload(bucketName, saveName, fileContent);
            } catch (Exception e) {
                saveName = null;
                e.printStackTrace();
                throw new IuapFileException("华为云流式上传出错" + e.getMessage());
            }
        }
        return saveName;
    }

    /**
     * 附件上传，并返回
     *
     * @return 返回服务器存储全路径名字
     */
    @Deprecated
    public static String uploadFile(String bucketName, String fileName, byte[] fileContent) {
        // Same routing as the stream upload, but every failure is logged and null is returned
        // instead of thrown, so callers must check the result for null.
        String saveName = UUID.randomUUID().toString() + "_" + fileName;
        if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("FastDfs")) {
            try {
                if(!Private.equalsIgnoreCase(bucketName) && !Read.equalsIgnoreCase(bucketName) && !Full.equalsIgnoreCase(bucketName)){
                    bucketName = Private;
                }
                NameValuePair[] metaData = new NameValuePair[1];
                metaData[0] = new NameValuePair("Permission", bucketName.toUpperCase());
                FastdfsClient client = FastdfsClient.getInstance();
                saveName = client.upload(metaData, fileContent, fileName);
            } catch (Exception e) {
                saveName = null;
                logger.error("fastdfs上传出错", e);
            }

        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("Local")) {
            String basePath = fileDir;
            File fileDir = new File(basePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            String savePath = fileDir + File.separator + saveName;
            try {
                LocalClient client = LocalClient.getInstance();
                saveName = client.upload(checkLocalPath(basePath, savePath), saveName, fileContent);
            } catch (Exception e) {
                saveName = null;
                logger.error("文件系统上传出错", e);
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                saveName = client.upload(bucketName, saveName, fileContent);
            } catch (Exception e) {
                saveName = null;
                logger.error("阿里云上传出错", e);
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("HWObs")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            try {
                // The OBS client used here takes a stream, so the byte array is wrapped in memory.
                saveName = HWOBSClient.getInstance().upload(bucketName, saveName, new ByteArrayInputStream(fileContent));
            } catch (Exception e) {
                saveName = null;
                logger.error("华为云上传出错", e);
            }
        }
        return saveName;
    }

    /**
     * 附件上传，并返回
     *
     * @return 返回服务器存储全路径名字
     */
    @Deprecated
    public static String uploadFile(String fileName, byte[] fileContent) {
        // The default bucket name reaches the FastDfs branch too, where it becomes PRIVATE unless
        // it equals PRIVATE, READ or FULL.
        return uploadFile(bucketMapper.getBucket(), fileName, fileContent);
    }

    /**
     * 附件上传，并返回
     *
     * @return 返回服务器存储全路径名字
     */
    @Deprecated
    public static String uploadFile(String fileName, byte[] fileContent, BucketPermission permission) {
        // The permission is turned into a bucket name first, so the FastDfs branch sees that name
        // and not the permission itself.
        return uploadFile(bucketMapper.getBucket(permission), fileName, fileContent);
    }

    /**
     * 附件上传，并返回
     *
     * @param fileName
     * @param fileContent
     * @return 返回服务器存储全路径名字
     */
    @Deprecated
    private static String uploadFile(String bucketName, String fileName, byte[] fileContent, String storeType) {
        // Takes storeType as an argument instead of reading the property. Compared with the public
        // variants, it has no HWObs branch, no default bucket for a null name, and FastDfs
        // metadata keyed "bucketName" that carries the raw bucket rather than a normalized
        // permission.
        String saveName = UUID.randomUUID().toString() + "_" + fileName;
        if (storeType.equalsIgnoreCase("FastDfs")) {
            try {
                NameValuePair[] metaData = new NameValuePair[1];
                metaData[0] = new NameValuePair("bucketName", bucketName);
                FastdfsClient client = FastdfsClient.getInstance();
                saveName = client.upload(metaData, fileContent, fileName);
            } catch (Exception e) {
                logger.error("fastdfs上传出错", e);
                saveName = null;
            }

        } else if (storeType.equalsIgnoreCase("Local")) {
            String basePath = fileDir;
            File fileDir = new File(basePath);
            if(!fileDir.exists()) {
                fileDir.mkdirs();
            }
            String savePath = fileDir + File.separator + saveName;
            try {
                LocalClient client = LocalClient.getInstance();
                saveName = client.upload(checkLocalPath(basePath, savePath), saveName, fileContent);
            } catch (Exception e) {
                saveName = null;
                logger.error("文件系统上传出错", e);
            }
        } else if (storeType.equalsIgnoreCase("AliOss")) {
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                saveName = client.upload(bucketName, saveName, fileContent);
            } catch (Exception e) {
                saveName = null;
                logger.error("阿里云上传出错", e);
            }
        }
        return saveName;
    }

    /**
     * 文件下载（stream）
     *
     * @param fileName
     * @return
     */
    public static InputStream downLoadFileStream(String bucketName, String fileName) throws IuapFileException {
        // Returns an open stream from the backend; closing it is left to the caller. Both a null
        // result and a client exception become IuapFileException, and null is returned only when
        // storeType matches no branch.
        InputStream in = null;

        if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("FastDfs")) {
            try {
                in = FastdfsClient.getInstance().downloadStream(fileName);
                if (in == null) {
                    logger.error("没有找到文件内容！");
                    // This exception is thrown inside the try, so the catch below intercepts it
                    // and throws a new one whose message is the outer prefix followed by this
                    // one's message.
                    throw new IuapFileException("fastdfs下载文件流出错:没有找到文件内容");
                }
            } catch (Exception e) {
                logger.error("fastdfs下载失败！");
                throw new IuapFileException("fastdfs下载文件流出错" + e.getMessage());
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("Local")) {
            // fileName is resolved relative to the local root, so it must be the path under
            // storeDir where the file was stored.
            String downLoadPath = fileDir + fileName;
            LocalClient client = LocalClient.getInstance();
            try {
                in = client.downloadStream(checkLocalPath(fileDir, downLoadPath));
                if (in == null) {
                    logger.error("没有找到文件内容！");
                    throw new IuapFileException("local下载文件流出错:没有找到文件内容");
                }
            } catch (Exception e) {
                logger.error("文件系统下载失败！");
                throw new IuapFileException("local下载文件流出错" + e.getMessage());
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                in = client.downloadStream(bucketName, fileName);
                if (in == null) {
                    logger.error("没有找到文件内容！");
                    throw new IuapFileException("alioss下载文件流出错:没有找到文件内容");
                }
            } catch (Exception e) {
                logger.error("阿里云下载出错", e);
                throw new IuapFileException("alioss下载文件流出错" + e.getMessage());
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("HWObs")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            HWOBSClient client = HWOBSClient.getInstance();
            try {
                in = client.downloadStream(bucketName, fileName);
                if (in == null) {
                    logger.error("没有找到文件内容！");
                    throw new IuapFileException("alioss下载文件流出错:没有找到文件内容");
                }
            } catch (Exception e) {
                logger.error("阿里云下载出错", e);
                throw new IuapFileException("alioss下载文件流出错" + e.getMessage());
            }
        }
        return in;
    }

    @Deprecated
    public static byte[] downLoadFile(String bucketName, String fileName) {
        // Returns the whole file in memory, or null after logging when the file is missing, the
        // client fails, the path leaves the root, or storeType matches nothing.
        byte[] contents = null;

        if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("FastDfs")) {
            try {
                // FastDfs locates the file by fileName alone; the bucket argument is ignored.
                contents = FastdfsClient.getInstance().download(fileName);
                if (contents == null) {
                    logger.error("没有找到文件内容！");
                }
            } catch (Exception e) {
                logger.error("fastdfs下载失败！");
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("Local")) {
            String downLoadPath = fileDir + fileName;
            LocalClient client = LocalClient.getInstance();
            try {
                contents = client.download(checkLocalPath(fileDir, downLoadPath));
                if (contents == null) {
                    logger.error("没有找到文件内容！");
                }
            } catch (Exception e) {
                logger.error("文件系统下载失败！");
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                contents = client.download(bucketName, fileName);
                if (contents == null) {
                    logger.error("没有找到文件内容！");
                }
            } catch (Exception e) {
                logger.error("阿里云下载出错", e);
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("HWObs")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            // Try-with-resources closes the OBS stream once its full contents have been read into
            // the array.
            try (InputStream in = HWOBSClient.getInstance().downloadStream(bucketName, fileName)) {
                contents = IOUtils.toByteArray(in);
            } catch (Exception e) {
                logger.error("华为云下载出错", e);
            }
        }
        return contents;
    }

    /**
     * 文件下载
     *
     * @param fileName
     * @return
     */
    @Deprecated
    public static byte[] downLoadFile(String fileName) {
        // Resolves the default bucket even for backends that do not use it, such as FastDfs and
        // Local.
        return downLoadFile(bucketMapper.getBucket(), fileName);
    }

    /**
     * 文件下载
     *
     * @param fileName
     * @return
     */
    @Deprecated
    public static byte[] downLoadFile(String fileName, BucketPermission permission) {
        return downLoadFile(bucketMapper.getBucket(permission), fileName);
    }

    /**
     * 文件下载
     *
     * @param fileName
     * @return
     */
    @Deprecated
    private static byte[] downLoadFile(String bucketName, String fileName, String storeType) {
        // Like the public variant but with an explicit storeType, without an HWObs branch, and
        // without the null-bucket default for AliOss.
        byte[] contents = null;
        if (storeType.equalsIgnoreCase("FastDfs")) {
            try {
                contents = FastdfsClient.getInstance().download(fileName);
                if (contents == null) {
                    logger.error("没有找到文件内容！");
                }
            } catch (Exception e) {
                logger.error("fastdfs下载失败！");
            }
        } else if (storeType.equalsIgnoreCase("Local")) {
            String downLoadPath = fileDir + fileName;
            LocalClient client = LocalClient.getInstance();
            try {
                contents = client.download(checkLocalPath(fileDir, downLoadPath));
                if (contents == null) {
                    logger.error("没有找到文件内容！");
                }
            } catch (Exception e) {
                logger.error("文件系统下载失败！");
            }
        } else if (storeType.equalsIgnoreCase("AliOss")) {
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                contents = client.download(bucketName, fileName);
                if (contents == null) {
                    logger.error("没有找到文件内容！");
                }
            } catch (Exception e) {
                logger.error("阿里云下载出错", e);
            }
        }
        return contents;
    }

    /**
     * 文件删除
     *
     * @param fileName
     * @return
     */
    public static boolean deleteFile(String bucketName, String fileName) {
        // Returns true only when the chosen backend reports a successful delete. Any exception is
        // logged and turns into false, as does an unmatched storeType, so callers cannot tell a
        // failure from a missing file by the result alone.
        boolean flag = false;

        if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("FastDfs")) {
            try {
                FastdfsClient client = FastdfsClient.getInstance();
                flag = client.delete(fileName);
            } catch (Exception e) {
                logger.error("fastdfs删除失败！");
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("Local")) {
            // The same root-relative path rule as the local download applies, so a name that leads
            // outside the root is refused before anything is deleted.
            String deletePath = fileDir + fileName;
            LocalClient client = LocalClient.getInstance();
            try {
                flag = client.deleteFile(checkLocalPath(fileDir, deletePath));
            } catch (Exception e) {
                logger.error("文件系统删除失败！");
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                flag = client.delete(bucketName, fileName);
            } catch (Exception e) {
                logger.error("阿里云删除失败！");
            }
        } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("HWObs")) {
            if (bucketName==null){
                bucketName = bucketMapper.getBucket();
            }
            HWOBSClient client = HWOBSClient.getInstance();
            try {
                flag = client.delete(bucketName, fileName);
            } catch (Exception e) {
                logger.error("阿里云删除失败！");
            }
        }
        return flag;
    }

    /**
     * 文件删除
     *
     * @param fileName
     * @return
     */
    @Deprecated
    public static boolean deleteFile(String fileName) {
        // A null or absent default bucket is still replaced again inside the delegate for AliOss
        // and HWObs.
        return deleteFile(bucketMapper.getBucket(), fileName);
    }

    /**
     * 文件删除
     *
     * @param fileName
     * @return
     */
    @Deprecated
    public static boolean deleteFile(String fileName, BucketPermission permission) {
        return deleteFile(bucketMapper.getBucket(permission), fileName);
    }

    /**
     * 文件删除
     *
     * @param fileName
     * @throws IuapFileException
     */
    @Deprecated
    private static boolean deleteFile(String bucketName, String fileName, String storeType) throws IuapFileException {
        // Unlike the public deleteFile, failures here are rethrown as IuapFileException, and there
        // is no HWObs branch.
        boolean flag = false;
        if (storeType.equalsIgnoreCase("FastDfs")) {
            try {
                FastdfsClient client = FastdfsClient.getInstance();
                flag = client.delete(fileName);
            } catch (Exception e) {
                logger.error("fastdfs删除失败！");
                throw new IuapFileException("fastdfs删除失败!" + e.getMessage());
            }
        } else if (storeType.equalsIgnoreCase("Local")) {
            String deletePath = fileDir + fileName;
            LocalClient client = LocalClient.getInstance();
            try {
                flag = client.deleteFile(checkLocalPath(fileDir, deletePath));
            } catch (Exception e) {
                logger.error("文件系统删除失败！");
                throw new IuapFileException("文件系统删除失败!" + e.getMessage());
            }
        } else if (storeType.equalsIgnoreCase("AliOss")) {
            AliOSSClient client = AliOSSClient.getInstance();
            try {
                flag = client.delete(bucketName, fileName);
            } catch (Exception e) {
                logger.error("阿里云删除失败！");
                throw new IuapFileException("阿里云删除失败!" + e.getMessage());
            }
        }
        return flag;
    }

    /**
     * 获取文件的url
     *
     * @param fileName
     * @param expired
     * @return
     */
    @Deprecated
    public static String getUrl(String fileName, int expired) {
        // Uses the PRIVATE permission, so under AliOss the URL is built for the bucket the mapper
        // assigns to PRIVATE.
        return getUrl(BucketPermission.PRIVATE, fileName, expired);
    }

    /**
     * 获取文件的url
     *
     * @param fileName
     * @param expired
     * @return
     */
    public static String getUrl(String bucketName, String fileName, int expired) {
        // Only AliOss needs the bucket's permission, which is looked up from the bucket name;
        // FastDfs and Local build the URL from fileName alone. Every exception, including one from
        // the permission lookup, is logged and gives null.
        String url = null;
        try {
            if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
                AliOSSClient client = AliOSSClient.getInstance();
                BucketPermission permission = bucketMapper.getPermissionByBucket(bucketName);
                url = client.getUrl(bucketName, permission, fileName, expired);
            } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("FastDfs")) {
                FastdfsClient client = FastdfsClient.getInstance();
                url = client.getUrl(fileName, expired);
            } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("HWObs")) {
                HWOBSClient client = HWOBSClient.getInstance();
                url = client.getUrl(bucketName, fileName, expired);
            }else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("Local")) {
                LocalClient client = LocalClient.getInstance();
                url = client.getUrl(fileName, expired);
            }
        } catch (Exception e) {
            logger.error("getUrl error", e);
        }
        return url;
    }

    /**
     * 获取文件的url
     *
     * @param fileName
     * @param expired
     * @return
     */
    @Deprecated
    public static String getUrl(BucketPermission permission, String fileName, int expired) {
        // This permission-based variant has no HWObs branch, so under HWObs it returns null
        // without calling any client.
        String url = null;
        try {
            if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
                AliOSSClient client = AliOSSClient.getInstance();
                url = client.getUrl(bucketMapper.getBucket(permission), permission, fileName, expired);
            } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("FastDfs")) {
                FastdfsClient client = FastdfsClient.getInstance();
                url = client.getUrl(fileName, expired);
            } else if (PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("Local")) {
                LocalClient client = LocalClient.getInstance();
                url = client.getUrl(fileName, expired);
            }
        } catch (Exception e) {
            logger.error("getUrl error", e);
        }
        return url;
    }

    /**
     * 获取图像文件的url
     *
     * @param fileName
     * @param expired
     * @return
     */
    @Deprecated
    public static String getImgUrl(String fileName, int expired) {
        return getImgUrl(BucketPermission.PRIVATE, fileName, expired);
    }

    /**
     * 获取图像文件的url
     *
     * @param fileName
     * @param expired
     * @return
     */
    @Deprecated
    public static String getImgUrl(BucketPermission permission, String fileName, int expired) {
        // Builds the URL through the deprecated permission-based getUrl, so it also returns null
        // under HWObs.
        String imgUrl = getUrl(permission, fileName, expired);
        // 阿里云图片地址将域名中的 oss 替换为 img
        if (imgUrl != null && PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
            // Only the first case-insensitive "oss" anywhere in the URL string is replaced,
            // whichever part of the URL it falls in; for example, "abc.oss-x/f.png" becomes
            // "abc.img-x/f.png".
            imgUrl = imgUrl.replaceFirst("(?i)oss", "img");
        }
        return imgUrl;
    }


    /**
     * 获取图像文件的url
     *
     * @param fileName
     * @param expired
     * @return
     */
    public static String getImgUrl(String bucketName, String fileName, int expired) {
        // Goes through the bucket-name getUrl, so HWObs URLs are returned, but they are left
        // unchanged because the rewrite below applies only under AliOss.
        String imgUrl = getUrl(bucketName, fileName, expired);
        // 阿里云图片地址将域名中的 oss 替换为 img
        if (imgUrl != null && PropertyUtil.getPropertyByKey("storeType").equalsIgnoreCase("AliOss")) {
            imgUrl = imgUrl.replaceFirst("(?i)oss", "img");
        }
        return imgUrl;
    }
}
