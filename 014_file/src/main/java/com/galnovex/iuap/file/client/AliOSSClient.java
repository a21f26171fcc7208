/*
 * Wraps one OSS SDK client built from the endpoint, accessKeyId and accessKeySecret settings,
 * shared through getInstance's double-checked locking on a volatile field. Plain uploads,
 * downloads and deletes go straight to the SDK. resumeUpload runs a multipart upload across
 * several calls: the caller passes the uploadId from the first call back with each later part and
 * its zero-based index. getUrl gives either an unsigned path under the endpoint or a time-limited
 * presigned URL.
 */
package com.galnovex.iuap.file.client;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.ListPartsRequest;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.PartSummary;
import com.aliyun.oss.model.UploadPartRequest;
import com.galnovex.iuap.file.exception.IuapFileException;
import com.galnovex.iuap.file.utils.BucketPermission;
import com.galnovex.iuap.file.utils.PropertyInfo;
import com.galnovex.iuap.file.utils.ResumeUploadResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * 阿里云OSS的客户端实现，连接信息取自配置项endpoint、accessKeyId、accessKeySecret
 */
public class AliOSSClient {

    /**
     * Volatile, so a thread that sees it non-null also sees the instance's fields fully built.
     */
    private static volatile AliOSSClient ossClient = null;

    private final String endpoint = PropertyInfo.getPropertyByKey("endpoint");

    /**
     * Settings are read once when the singleton is built; later changes to them are not picked up.
     */
    private final OSS client = new OSSClientBuilder().build(endpoint,
            PropertyInfo.getPropertyByKey("accessKeyId"), PropertyInfo.getPropertyByKey("accessKeySecret"));

    public static AliOSSClient getInstance() {
        if (ossClient == null) {
            synchronized (AliOSSClient.class) {
                if (ossClient == null) {
                    ossClient = new AliOSSClient();
                }
            }
        }
        return ossClient;
    }

    public String upload(String bucketName, String fileName, InputStream fileContent) {
        client.putObject(bucketName, fileName, fileContent);
        return fileName;
    }

    public String upload(String bucketName, String fileName, byte[] fileContent) {
        return upload(bucketName, fileName, new ByteArrayInputStream(fileContent));
    }

    /**
     * 分片上传：首片开启分片上传并返回uploadId，末片上传后按已上传的分片完成合并
     */
    public ResumeUploadResult resumeUpload(String bucketName, String fileName, InputStream fileContent, ObjectMetadata metaData,
                                           String resumeFileId, int chunkIndex, int partSize, boolean isFirstPart, boolean isLastPart) throws IuapFileException, IOException {
        // Checked before any request, so an invalid call never starts a multipart upload.
        if (null == bucketName || null == fileName || null == fileContent) {
            throw new IuapFileException("AliOSSClient invalid arguement");
        }
        if (isFirstPart) {
            InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(bucketName, fileName);
            request.setObjectMetadata(metaData);
            resumeFileId = client.initiateMultipartUpload(request).getUploadId();
        }
        byte[] part = new byte[partSize];
        // IOUtils.read fills the buffer unless the stream ends first, so size falls below partSize
        // only for a short final part.
        int size = IOUtils.read(fileContent, part);
        // OSS part numbers start at 1, so chunkIndex 0 becomes part 1 and chunkIndex 1 becomes
        // part 2.
        UploadPartRequest uploadRequest = new UploadPartRequest(bucketName, fileName, resumeFileId, chunkIndex + 1,
                new ByteArrayInputStream(part, 0, size), size);
        client.uploadPart(uploadRequest);
        if (isLastPart) {
            List<PartETag> partETags = new ArrayList<PartETag>();
            // Parts are listed from OSS rather than tracked here, since the earlier parts were
            // sent in other calls.
            for (PartSummary summary : client.listParts(new ListPartsRequest(bucketName, fileName, resumeFileId)).getParts()) {
                partETags.add(new PartETag(summary.getPartNumber(), summary.getETag()));
            }
            client.completeMultipartUpload(new CompleteMultipartUploadRequest(bucketName, fileName, resumeFileId, partETags));
        }
        ResumeUploadResult result = new ResumeUploadResult();
        result.setFileName(fileName);
        result.setUploadId(resumeFileId);
        result.setFileStatue(isLastPart ? "done" : "uploading");
        return result;
    }

    public InputStream downloadStream(String bucketName, String fileName) {
        return client.getObject(bucketName, fileName).getObjectContent();
    }

    public byte[] download(String bucketName, String fileName) throws IOException {
        try (InputStream in = downloadStream(bucketName, fileName)) {
            return IOUtils.toByteArray(in);
        }
    }

    public boolean delete(String bucketName, String fileName) {
        client.deleteObject(bucketName, fileName);
        // Returns true whenever deleteObject does not throw.
        return true;
    }

    /**
     * 公共读的桶给出直接地址，其余给出有效期为expired秒的签名地址
     */
    public String getUrl(String bucketName, BucketPermission permission, String fileName, int expired) {
        if (permission == BucketPermission.READ) {
            return endpoint + "/" + bucketName + "/" + fileName;
        }
        // expired is in seconds; the 1000L factor keeps the product a long, so 60 gives an expiry
        // one minute ahead.
        return client.generatePresignedUrl(bucketName, fileName, new Date(System.currentTimeMillis() + expired * 1000L)).toString();
    }
}
