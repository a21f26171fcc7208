/*
 * Stand-in for the Huawei OBS Java client, which Maven Central lacks (its service can't be had here either):
 * only the members that 014_file's HWOBSClient calls. Objects live on this machine's disk, in the folder of
 * the system property obs.stub.dir (default: <java.io.tmpdir>/obs-stub), as <bucket>/<key>; multipart parts
 * under .uploads/<uploadId>/, an object's ACL as .acl/<bucket>/<key> (its grants, group URI = permission). Signed
 * URLs carry the access key id and an HMAC-SHA1 of method, expiry and path under the secret key; stubs.obs.ObsServer
 * answers them.
 */
package com.huawei.obs.services;

import com.huawei.obs.services.exception.ObsException;
import com.huawei.obs.services.model.AccessControlList;
import com.huawei.obs.services.model.CompleteMultipartUploadRequest;
import com.huawei.obs.services.model.CompleteMultipartUploadResult;
import com.huawei.obs.services.model.GroupGrantee;
import com.huawei.obs.services.model.HttpMethodEnum;
import com.huawei.obs.services.model.InitiateMultipartUploadRequest;
import com.huawei.obs.services.model.InitiateMultipartUploadResult;
import com.huawei.obs.services.model.ListPartsRequest;
import com.huawei.obs.services.model.ListPartsResult;
import com.huawei.obs.services.model.Multipart;
import com.huawei.obs.services.model.ObjectMetadata;
import com.huawei.obs.services.model.PartEtag;
import com.huawei.obs.services.model.Permission;
import com.huawei.obs.services.model.PutObjectRequest;
import com.huawei.obs.services.model.S3Object;
import com.huawei.obs.services.model.UploadPartRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ObsClient {

    private final String ak;
    private final String sk;
    private final String endPoint;
    private final File root = new File(System.getProperty("obs.stub.dir", System.getProperty("java.io.tmpdir") + "/obs-stub"));

    public ObsClient(String ak, String sk, ObsConfiguration config) {
        if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
            throw new ObsException("access key missing");
        }
        this.ak = ak;
        this.sk = sk;
        this.endPoint = config.getEndPoint();
    }

    private File object(String bucket, String key) {
        File bucketDir = new File(root, bucket);
        File file = new File(bucketDir, key);
        if (bucket.contains("/") || bucket.startsWith(".") || !file.toPath().normalize().startsWith(bucketDir.toPath())) {
            throw new ObsException("invalid bucket or key: " + bucket + "/" + key);
        }
        return file;
    }

    private File parts(String uploadId) {
        if (!uploadId.matches("[0-9a-f]{32}")) {
            throw new ObsException("NoSuchUpload: " + uploadId);
        }
        return new File(root, ".uploads/" + uploadId);
    }

    public void putObject(PutObjectRequest request) {
        File file = object(request.getBucketName(), request.getObjectKey());
        file.getParentFile().mkdirs();
        try {
            // Only the stream is stored and the request's metadata is dropped, so
            // getObjectMetadata later reports the length alone, while the OBS service keeps the
            // content type and user metadata.
            Files.copy(request.getInput(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ObsException(e.getMessage(), e);
        }
    }

    /**
     * versionId is ignored here, as in getObjectMetadata and deleteObject, so the single file on
     * disk is used; the OBS service uses it to pick one version of the object.
     */
    public S3Object getObject(String bucket, String key, String versionId) {
        try {
            return new S3Object(new FileInputStream(object(bucket, key)));
        } catch (IOException e) {
            throw new ObsException("NoSuchKey: " + bucket + "/" + key, e);
        }
    }

    public ObjectMetadata getObjectMetadata(String bucket, String key, String versionId) {
        File file = object(bucket, key);
        if (!file.exists()) {
            throw new ObsException("NoSuchKey: " + bucket + "/" + key);
        }
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(file.length());
        return metadata;
    }

    public void deleteObject(String bucket, String key, String versionId) {
        object(bucket, key).delete();
        acl(bucket, key).delete();
    }

    private File acl(String bucket, String key) {
        object(bucket, key);
        return new File(root, ".acl/" + bucket + "/" + key);
    }

    /** the ACL kept with the object; an empty one when it has none */
    public AccessControlList getObjectAcl(String bucket, String key, String versionId) {
        getObjectMetadata(bucket, key, versionId);
        AccessControlList acl = new AccessControlList();
        File file = acl(bucket, key);
        if (file.isFile()) {
            Properties grants = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                grants.load(in);
            } catch (IOException e) {
                throw new ObsException(e.getMessage(), e);
            }
            for (String groupUri : grants.stringPropertyNames()) {
                acl.grantPermission(new GroupGrantee(groupUri), Permission.valueOf(grants.getProperty(groupUri)));
            }
        }
        return acl;
    }

    public void setObjectAcl(String bucket, String key, AccessControlList acl) {
        getObjectMetadata(bucket, key, null);
        Properties grants = new Properties();
        for (Map.Entry<String, Permission> grant : acl.getGrants().entrySet()) {
            grants.setProperty(grant.getKey(), grant.getValue().name());
        }
        File file = acl(bucket, key);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            grants.store(out, null);
        } catch (IOException e) {
            throw new ObsException(e.getMessage(), e);
        }
    }

    /**
     * headers is neither signed nor used, while the OBS service folds signed headers such as
     * Content-Type into the signature it checks.
     */
    public String createSignedUrl(HttpMethodEnum method, String bucket, String key, Map<String, String> headers, Date expires) {
        String path = "/" + bucket + "/" + key;
        long expiry = expires.getTime() / 1000;
        try {
            String signature = signature(sk, String.valueOf(method), expiry, path);
            return endPoint + path + "?Expires=" + expiry + "&AccessKeyId=" + URLEncoder.encode(ak, "UTF-8")
                    + "&Signature=" + URLEncoder.encode(signature, "UTF-8");
        } catch (Exception e) {
            throw new ObsException(e.getMessage(), e);
        }
    }

    /** a signed URL's signature (stubs.obs.ObsServer checks it): Base64 of the HMAC-SHA1 of method, expiry and path */
    public static String signature(String sk, String method, long expiry, String path) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(sk.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal((method + "\n" + expiry + "\n" + path).getBytes(StandardCharsets.UTF_8)));
    }

    public InitiateMultipartUploadResult initiateMultipartUpload(InitiateMultipartUploadRequest request) {
        object(request.getBucketName(), request.getObjectKey());
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        parts(uploadId).mkdirs();
        return new InitiateMultipartUploadResult(request.getBucketName(), request.getObjectKey(), uploadId);
    }

    /** answers the part's ETag, its MD5 */
    public String uploadPart(UploadPartRequest request) throws NoSuchAlgorithmException {
        // The ETag comes back as a plain String, where the OBS client's uploadPart returns an
        // UploadPartResult holding it.
        File dir = parts(request.getUploadId());
        if (!dir.isDirectory()) {
            throw new ObsException("NoSuchUpload: " + request.getUploadId());
        }
        byte[] part = new byte[request.getPartSize().intValue()];
        try (RandomAccessFile in = new RandomAccessFile(request.getFile(), "r")) {
            in.seek(request.getOffset());
            in.readFully(part);
            Files.write(new File(dir, String.valueOf(request.getPartNumber())).toPath(), part);
        } catch (IOException e) {
            throw new ObsException(e.getMessage(), e);
        }
        return md5Hex(part);
    }

    private static String md5Hex(byte[] data) throws NoSuchAlgorithmException {
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static String etag(File part) {
        try {
            return md5Hex(Files.readAllBytes(part.toPath()));
        } catch (Exception e) {
            throw new ObsException(e.getMessage(), e);
        }
    }

    public ListPartsResult listParts(ListPartsRequest request) {
        List<Multipart> list = new ArrayList<Multipart>();
        File[] files = parts(request.getUploadId()).listFiles();
        if (files == null) {
            throw new ObsException("NoSuchUpload: " + request.getUploadId());
        }
        // Parts come in listFiles order, which is unspecified, and all in one list, while the OBS
        // service lists them by ascending part number and in pages.
        for (File part : files) {
            list.add(new Multipart(Integer.valueOf(part.getName()), etag(part), part.length()));
        }
        return new ListPartsResult(list);
    }

    public CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest request) {
        File dir = parts(request.getUploadId());
        File file = object(request.getBucketName(), request.getObjectKey());
        file.getParentFile().mkdirs();
        List<PartEtag> partEtags = new ArrayList<PartEtag>(request.getPartEtag());
        partEtags.sort((a, b) -> a.getPartNumber() - b.getPartNumber());
        try (OutputStream out = new FileOutputStream(file)) {
            for (PartEtag partEtag : partEtags) {
                File part = new File(dir, String.valueOf(partEtag.getPartNumber()));
                if (!part.exists() || !etag(part).equals(partEtag.geteTag())) {
                    throw new ObsException("InvalidPart: " + partEtag.getPartNumber());
                }
                Files.copy(part.toPath(), out);
            }
        } catch (IOException e) {
            throw new ObsException(e.getMessage(), e);
        }
        for (File part : dir.listFiles()) {
            part.delete();
        }
        dir.delete();
        return new CompleteMultipartUploadResult(request.getObjectKey());
    }
}
