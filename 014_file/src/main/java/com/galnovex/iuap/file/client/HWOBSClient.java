/*
 * Wraps one OBS SDK client, built once from endpoint, port and key properties, to put, fetch,
 * delete and link objects, and to upload a file chunk by chunk. upload and getUrl both ask
 * bucketMapper for the bucket's permission. For READ buckets, upload also grants public read on
 * the object and getUrl returns an unsigned endpoint path; for other buckets getUrl returns a
 * signed GET URL that expires. resumeUpload is called once per chunk: the first-part call starts a
 * multipart upload and returns its upload id, later calls pass that id back, and the last-part
 * call completes the object. Each chunk is staged through a temp file under obsTmpFolder, and SDK
 * failures are logged and rethrown as IuapFileException.
 */
package com.galnovex.iuap.file.client;

import com.huawei.obs.services.ObsClient;
import com.huawei.obs.services.ObsConfiguration;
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
import com.galnovex.iuap.file.exception.IuapFileException;
import com.galnovex.iuap.file.utils.BucketInfoFromFile;
import com.galnovex.iuap.file.utils.BucketPermission;
import com.galnovex.iuap.file.utils.ResumeUploadResult;
import com.galnovex.iuap.utils.PropertyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *  华为安全云服务StorageClound客户端
 *
 */
public class HWOBSClient {

	public static Logger logger = LoggerFactory.getLogger(HWOBSClient.class);

	/**
	 * 华为云客户端
	 */
	private static ObsClient client = null;

	/**
	 * 连接地址
	 */
	private static final String endPoint = PropertyUtil.getPropertyByKey("hwobs_endPoint");
	/**
	 * 端口号
	 */
	private static final int httpPort = Integer.parseInt(PropertyUtil.getPropertyByKey("hwobs_httpPort"));
	/**
	 * ak
	 */
	private static final String ak = PropertyUtil.getPropertyByKey("hwobs_accessKeyId");
	/**
	 * sk
	 */
	private static final String sk = PropertyUtil.getPropertyByKey("hwobs_accessKeySecret");
	/**
	 * 存放本地临时文件
	 */
	private static final String obsTmpFolder = "/etc/obstmp";

	/**
	 * Looked up per bucket by upload and getUrl; a READ result switches both to public-read
	 * handling.
	 */
	public static BucketInfoFromFile bucketMapper = new BucketInfoFromFile();

	/**
	 * 单例的实体
	 */
	private static HWOBSClient hwobsclient = new HWOBSClient();

	/**
	 * 初始化
	 */
	private HWOBSClient() {

		// Static fields initialise in declaration order, so endPoint, httpPort, ak and sk are
		// already read when this eager singleton's constructor runs; a missing or non-numeric port
		// property makes parseInt throw during class loading.
		ObsConfiguration config = new ObsConfiguration();
		config.setSocketTimeout(20000);
		config.setEndPoint(endPoint);
		config.setHttpsOnly(false);
		config.setEndpointHttpPort(httpPort);

		// Path-style addressing puts the bucket in the path, matching the endpoint/bucket/file
		// form getUrl builds for READ buckets.
		config.setDisableDnsBucket(true);
		config.setSignatString("v4");
		config.setDefaultBucketLocation("DC1");
		// Created up front so resolveTmpFile can place chunk files in this folder.
		File file = new File(obsTmpFolder);
		if (!file.exists()) {
			file.mkdirs();
		}

		try {
			// On ObsException the error is only logged and client keeps its null value.
			client = new ObsClient(ak, sk, config);

		} catch (ObsException e) {

			e.printStackTrace();
			logger.error("创建华为云client失败");
		}
	}

	/**
	 * 获取StorageClound Client客户端
	 * 
	 * @return obsClient
	 */
	public static HWOBSClient getInstance() {

		return hwobsclient;
	}

	/**
	 * 
	 * @param bucketName
	 * @param fileName
	 * @param fileContent
	 * @return
	 * @throws IuapFileException
	 */
	public String upload(String bucketName, String fileName, InputStream fileContent) throws IuapFileException {

		try {
			// The whole stream is copied into memory so its exact length can be set in the
			// metadata; e.g. a 3 MB stream is held as a 3 MB byte array.
			UploadInfo info = processInputStream(fileContent);
			PutObjectRequest request = new PutObjectRequest();
			request.setBucketName(bucketName);
			request.setInput(info.in);
			ObjectMetadata metadata = new ObjectMetadata();
			metadata.setContentLength(info.len);
			request.setMetadata(metadata);
			request.setObjectKey(fileName);
			client.putObject(request);
			
			// The ACL is set only after the put succeeds; if setFileReadAcl throws, the object
			// stays stored but the call still ends in IuapFileException.
			BucketPermission permission = bucketMapper.getPermissionByBucket(bucketName);
			if(permission == BucketPermission.READ) {
				setFileReadAcl(bucketName,fileName);
			}
			return fileName;
			
		} catch (IOException | ObsException e) {
			
			logger.error("HWObsClient upload failed", e);
			throw new IuapFileException("HWObsClient upload failed"+e.getMessage());
		}
		
		

	}

	/**
	 * 获取文件流
	 * @param bucketName 桶名称
	 * @param fileName 例如文件： cc
	 * @return
	 * @throws IuapFileException
	 */
	public InputStream downloadStream(String bucketName, String fileName) throws IuapFileException {

		String versionId = "";
		S3Object s3 = null;
		try {
			// A null version fetches the current object, and the caller owns the returned content
			// stream.
			s3 = client.getObject(bucketName, fileName, null);
		} catch (ObsException e) {
		
			logger.error("HWObsClient download failed ", e);
			throw new IuapFileException("HWObsClient download failed "+e.getMessage());
		}

		return s3.getObjectContent();
	}

	/**
	 * 删除文件
	 * @param bucketName
	 * @param fileName
	 * @throws IuapFileException
	 */
	public boolean delete(String bucketName, String fileName) throws IuapFileException {

		// Failure throws instead of returning, so this method returns true whenever it returns.
		boolean flag = true;
		try {
			client.deleteObject(bucketName, fileName, null);
		} catch (ObsException e) {
			flag = false;
			logger.error("HWObsClient delete failed", e);
			throw new IuapFileException("HWObsClient delete failed"+e.getMessage());
		}
		return flag;
	}

	/**
	 * 获取文件地址
     * @param bucketName
     * @param fileName
     * @param expired 单位为 秒
	 */
	public String getUrl(String bucketName, String fileName,int expired) throws IuapFileException {

		String uri = null;
		
		BucketPermission permission = bucketMapper.getPermissionByBucket(bucketName);
		if(permission == BucketPermission.READ) {
			// READ buckets get a plain endpoint/bucket/file URL with no signature, and expired is
			// ignored.
			uri = endPoint+"/"+bucketName+"/"+fileName;
		}else {
			// expired * 1000 is int arithmetic before widening; e.g. 3600 gives now + 3,600,000
			// ms, while values above 2,147,483 wrap.
			long expiredTime = System.currentTimeMillis()+(expired * 1000);
			Date date = new Date(expiredTime);
			try {
				 uri = client.createSignedUrl(HttpMethodEnum.GET, bucketName, fileName, null, date);
					
			} catch (ObsException e) {
				
				logger.error("HWObsClient geturl failed", e);
				throw new IuapFileException("HWObsClient geturl failed"+e.getMessage());
			}
		}
		
		return uri;
		
		
	}

	/**
	 * Reads src to its end in 1 KB reads while counting bytes, then returns a byte-array stream
	 * over the copy together with that count; src is not closed here.
	 */
	private UploadInfo processInputStream(InputStream src) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		long length = 0;
		UploadInfo info = new UploadInfo();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = src.read(buffer)) > -1) {
			baos.write(buffer, 0, len);
			length += len;
		}
		baos.flush();
		info.in = new ByteArrayInputStream(baos.toByteArray());
		info.len = length;
		return info;
	}

	/**
	 * Pairs the buffered content stream with its byte count, passed from processInputStream to
	 * upload.
	 */
	private class UploadInfo {
		public InputStream in;
		public long len;

	}
	/**
	 * 授权文件为read
	 * 
	 * @param bucketName
	 * @param fileName
	 * @throws ObsException
	 */

	private void setFileReadAcl(String bucketName, String fileName) throws ObsException {

		// Adds a READ grant for the AllUsers group to the object's ACL and sends the ACL back.
		AccessControlList acl = client.getObjectAcl(bucketName, fileName, null);
		GroupGrantee groupGrant = new GroupGrantee("http://acs.amazonaws.com/groups/global/AllUsers");
		acl.grantPermission(groupGrant, Permission.PERMISSION_READ);
		client.setObjectAcl(bucketName, fileName, acl);
	}

	
	
	/**
	 * 断点续传
	 * 
	 * @param bucketName
	 * @param fileName
	 * @param fileContent
	 * @param metaData
	 * @param resumeFileId
	 * @param chunkIndex
	 * @param partSize
	 * @param isFirstPart
	 * @param isLastPart
	 * @return
	 * @throws IuapFileException
	 */
	public ResumeUploadResult resumeUpload(String bucketName, String fileName, InputStream fileContent,
			ObjectMetadata metaData, String resumeFileId, int chunkIndex, int partSize, boolean isFirstPart,
			boolean isLastPart) throws IuapFileException {
		ResumeUploadResult result = null;
		// resumeFileId is not checked here, because it is only read on non-first parts.
		if (null == bucketName || null == fileName || null == fileContent) {
			logger.error("HWObsClient invalid arguement:bucketName fileName fileName cant be null");
			throw new IuapFileException("HWObsClient invalid arguement");
		}

		// The minimum is 5 MB, or 5,242,880 bytes, and it applies even to the last chunk; partSize
		// is also the size of the single read buffer allocated for each call.
		if (partSize < 1024 * 1024 * 5){
			logger.error("HWObsClient invalid arguement:partSize cant smaller than 5m");
			throw new IuapFileException("HWObsClient invalid arguement: partSize cant smaller than 5m");
		}

		byte[] file_buff = new byte[partSize];
		int offset = 0;
		int readcount = 0;
		File tmpfile = null;
		// Callers count chunks from 0 and part numbers start at 1, so chunk 0 is uploaded as part
		// 1.
		chunkIndex++;

		try {
			if (isFirstPart) {
				InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest();
				request.setBucketName(bucketName);
				request.setObjectKey(fileName);
				// The new upload id replaces any passed resumeFileId and is returned in the
				// result, so the caller can send it with later chunks.
				InitiateMultipartUploadResult imu = client.initiateMultipartUpload(request);
				UploadPartRequest uploadRequest = new UploadPartRequest();
				logger.debug("bucketName:" + imu.getBucketName() + "	ObjectKey:" + imu.getObjectKey() + "	UploadId:"
						+ imu.getUploadId());
				resumeFileId = imu.getUploadId();

				// Fills the buffer until partSize bytes or end of stream; e.g. a 2 MB tail read
				// into a 5 MB buffer leaves offset at 2,097,152.
				while (offset < partSize) {
					try{
						readcount = fileContent.read(file_buff, offset, partSize - offset);
					}
					catch (Exception ex){
						throw new IuapFileException(ex.getMessage());
					}
					if (readcount < 0) {
						break;
					}
					offset += readcount;
				}
				// Each call writes its chunk to its own temp file, deleted once the call ends.
				tmpfile = resolveTmpFile(fileName);
				if(!tmpfile.exists()){
					tmpfile.createNewFile();
				}

				FileOutputStream outfile = new FileOutputStream(tmpfile); // 必须用字节流
				// Only offset bytes are written, and the part size is set to offset, so a short
				// chunk uploads just its real bytes.
				outfile.write(file_buff, 0, offset);
				outfile.flush();
				outfile.close();
				uploadRequest.setFile(tmpfile);
				uploadRequest.setBucketName(bucketName);
				uploadRequest.setObjectKey(fileName);
				uploadRequest.setOffset(0L);
				uploadRequest.setPartSize((long) offset);
				// A repeated chunkIndex sends the same part number again under this upload id.
				uploadRequest.setPartNumber(chunkIndex);
				uploadRequest.setUploadId(resumeFileId);
				client.uploadPart(uploadRequest);

				// A one-chunk file is both first and last, so the upload is started and completed
				// in this single call.
				if (isLastPart) {
					completeMultipartUpload(bucketName,fileName,resumeFileId);
				}

			} else {
				// Non-first chunks rely on the caller's resumeFileId; this branch and the next
				// differ only in completing the upload.
				if (isLastPart) {
					UploadPartRequest uploadRequest = new UploadPartRequest();
					while (offset < partSize) {
						try{
							readcount = fileContent.read(file_buff, offset, partSize - offset);
						}
						catch (Exception ex){
							throw new IuapFileException(ex.getMessage());
						}
						if (readcount < 0) {
							break;
						}
						offset += readcount;
					}
					tmpfile = resolveTmpFile(fileName);
					if(!tmpfile.exists()){
						tmpfile.createNewFile();
					}

					FileOutputStream outfile = new FileOutputStream(tmpfile); // 必须用字节流
					outfile.write(file_buff, 0, offset);
					outfile.flush();
					outfile.close();
					uploadRequest.setFile(tmpfile);
					uploadRequest.setBucketName(bucketName);
					uploadRequest.setObjectKey(fileName);
					uploadRequest.setOffset(0L);
					uploadRequest.setPartSize((long) offset);
					uploadRequest.setPartNumber(chunkIndex);
					uploadRequest.setUploadId(resumeFileId);
					client.uploadPart(uploadRequest);
					 completeMultipartUpload(bucketName,fileName,resumeFileId);
				} else {
					UploadPartRequest uploadRequest = new UploadPartRequest();
					while (offset < partSize) {
						try{
							readcount = fileContent.read(file_buff, offset, partSize - offset);
						}
						catch (Exception ex){
							throw new IuapFileException(ex.getMessage());
						}

						if (readcount < 0) {
							break;
						}
						offset += readcount;
					}
					tmpfile = resolveTmpFile(fileName);
					if(!tmpfile.exists()){
						tmpfile.createNewFile();
					}

					FileOutputStream outfile = new FileOutputStream(tmpfile); // 必须用字节流
					outfile.write(file_buff, 0, offset);
					outfile.flush();
					outfile.close();
					uploadRequest.setFile(tmpfile);
					uploadRequest.setBucketName(bucketName);
					uploadRequest.setObjectKey(fileName);
					uploadRequest.setOffset(0L);
					uploadRequest.setPartSize((long) offset);
					uploadRequest.setPartNumber(chunkIndex);
					uploadRequest.setUploadId(resumeFileId);
					client.uploadPart(uploadRequest);

				}
			}

			result = new ResumeUploadResult();
			result.setFileName(fileName);
			result.setUploadId(resumeFileId);
			// Reports "done" only for the last part, otherwise "uploading".
			result.setFileStatue(isLastPart == true ? "done" : "uploading");

		} catch (ObsException | IOException | NoSuchAlgorithmException e) {

			throw new IuapFileException(e.toString());
		} finally {
			// Runs on success and failure, deleting the chunk's temp file and closing fileContent,
			// so callers cannot reuse the stream; a close failure replaces any earlier exception.
			if (tmpfile != null) {
				tmpfile.delete();
			}
			try {
				fileContent.close();
			} catch (IOException e) {

				throw new IuapFileException("华为云关闭文件流失败");
			}
		}

		return result;
	}

	/**
	 * Asks the server which parts exist for the upload id and completes the object with all of
	 * them, so the caller never tracks etags; the map is keyed by part number, so each number
	 * appears once.
	 */
	private void completeMultipartUpload(String bucketName,String fileName,String resumeFileId) throws ObsException{
		ListPartsRequest request = new ListPartsRequest();
		request.setBucketName(bucketName);
		request.setKey(fileName);
		request.setUploadId(resumeFileId);
		ListPartsResult partsList = client.listParts(request);
		Map<Integer,String> etags = new HashMap<Integer,String>();

		List<Multipart> parts = partsList.getMultipartList();
		for (Multipart multipart : parts)
		{
			System.out.println(
					"Etag: " + multipart.getEtag() + ", PartNumber: " + multipart.getPartNumber() + ", Size: " + multipart.getSize());
			etags.put(multipart.getPartNumber(), multipart.getEtag());
		}
		List<PartEtag> partEtags = new ArrayList<PartEtag>();
		for (Map.Entry<Integer, String> entry : etags.entrySet())
		{
			PartEtag partEtag = new PartEtag();
			partEtag.setPartNumber(entry.getKey());
			partEtag.seteTag(entry.getValue());
			partEtags.add(partEtag);
		}

		CompleteMultipartUploadRequest compeleteRequest  = new CompleteMultipartUploadRequest();
		compeleteRequest.setBucketName(bucketName);
		compeleteRequest.setObjectKey(fileName);
		compeleteRequest.setPartEtag(partEtags);
		compeleteRequest.setUploadId(resumeFileId);
		CompleteMultipartUploadResult result = client.completeMultipartUpload(compeleteRequest);
		client.getObjectMetadata(bucketName, result.getObjectKey(),null);
	}


	/**
	 * Canonicalises the folder and folder/fileName, then rejects a name that resolves to the
	 * folder itself or outside it, e.g. "../x". The file returned is a new uniquely named obs*.tmp
	 * in the folder, not one named after fileName, so the callers' exists check finds it already
	 * present.
	 */
	private File resolveTmpFile(String fileName) throws IOException {
		File base = new File(obsTmpFolder).getCanonicalFile();
		File tmpfile = new File(base, fileName).getCanonicalFile();
		if (tmpfile.equals(base) || !tmpfile.toPath().startsWith(base.toPath())) {
			throw new IOException("invalid file name: " + fileName);
		}
		return File.createTempFile("obs", ".tmp", base);
	}

	private byte[] subBuffer(byte[] source, int start, int length){

		byte[] result = new  byte[length - start];
		System.arraycopy(source,start, result, 0, length);
		return  result;
	}

}
