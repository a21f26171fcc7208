/*
 * Wraps the FastDFS Java client in a lazily created singleton that uploads, appends to, downloads
 * and deletes stored files, reads their metadata, and builds read URLs from a configured prefix.
 * The first getInstance call finds a configuration file, initialises ClientGlobal with it and
 * creates the one TrackerClient that all later calls share. Each operation opens its own tracker
 * connection, builds a StorageClient1 on it, makes its storage calls and closes the connection in
 * a finally block, except downloadStream, which leaves it open inside the returned stream. The
 * byte and file upload overloads funnel into three core methods, and the stream and chunked
 * uploads create an appender file and grow it with append calls.
 */
package com.galnovex.iuap.file.client;

import com.galnovex.iuap.file.exception.IuapFileException;
import com.galnovex.iuap.file.utils.IuapFileConstants;
import com.galnovex.iuap.file.utils.ResumeUploadResult;
import com.galnovex.iuap.utils.PropertyUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;
import org.csource.common.MyException;
import org.csource.common.NameValuePair;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.FastdfsSocketInputStream;
import org.csource.fastdfs.ProtoCommon;
import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.StorageServer;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该类为分布式文件系统Fastdfs的Java客户端实现
 * 配置文件路径依次取自环境变量或系统属性iuap.server.conf.url、setConfFileUrl设置的路径,
 * 均不可用时使用classpath下的application.properties
 */
public class FastdfsClient
{
	public static Logger logger = LoggerFactory.getLogger(FastdfsClient.class);

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * client to other threads.
	 */
	private static volatile FastdfsClient fdfsClient = null;

	/**
	 * Created once in the constructor after ClientGlobal.init; every operation draws a fresh
	 * tracker connection from it.
	 */
	private TrackerClient tracker = null;

	/**
	 * 配置文件路径，环境变量和系统属性均未设置时使用
	 */
	private static String confFileUrl;

	/**
	 * 读取时前置url
	 */
	private String fdfsread_server = PropertyUtil.getPropertyByKey("fdfsread_server");
	/**
	 * 流式上传时缓冲区大小
	 */
	public int stream_buffer_size;

	/**
	 * @param _confFileUrl 设置配置文件路径
	 */
	public static void setConfFileUrl(String _confFileUrl)
	{
		// Takes effect only if set before the first getInstance call, because the constructor
		// reads the path once; the environment variable and the system property still win over it.
		confFileUrl = _confFileUrl;
	}

	/**
	 * Returns the first non-blank value of the environment variable, then the system property
	 * (both named iuap.server.conf.url), then the setter's value, which is returned as is,
	 * possibly null or blank, when the first two are blank.
	 */
	private static String getConfigFilePath()
	{
		String filePath = System.getenv("iuap.server.conf.url");
		if(StringUtils.isBlank(filePath))
		{
			filePath = System.getProperty("iuap.server.conf.url");
		}
		if(StringUtils.isBlank(filePath))
		{
			filePath = confFileUrl;
		}

		return filePath;
	}


	private FastdfsClient() throws IuapFileException
	{
		try
		{
			File file = null;
			String confRealUrl = null;
			// This local variable shadows the static field and holds the resolved path, not
			// necessarily the setter's value.
			String confFileUrl = FastdfsClient.getConfigFilePath();
			if(StringUtils.isNotBlank(confFileUrl))
			{
				file = new File(confFileUrl);
			}

			// A path that is set but names no existing file falls back to application.properties
			// on the context classpath, just like an unset path.
			if(null != file && file.exists())
			{
				confRealUrl = file.getPath();
			}
			else
			{
				confRealUrl = Thread.currentThread().getContextClassLoader().getResource("application.properties").getPath().toString();
			}

			// A blank stream_buffer_size property yields the default constant; a non-numeric value
			// makes parseInt throw, and the generic catch below turns that into an
			// IuapFileException.
			this.stream_buffer_size = !(PropertyUtil.getPropertyByKey("stream_buffer_size").trim().isEmpty()) ? Integer.parseInt(PropertyUtil.getPropertyByKey("stream_buffer_size").trim()) : IuapFileConstants.DEFAULT_STREAM_BUFFER_SIZE;
			// ClientGlobal.init has to run before the TrackerClient is built, because the tracker
			// client takes its tracker addresses from that global configuration.
			ClientGlobal.init(confRealUrl);
			this.tracker = new TrackerClient();
		}
		catch(FileNotFoundException e)
		{
			// A missing configuration file is logged and rethrown apart from other failures, so
			// the two cases carry different messages.
			logger.error("\u672a\u627e\u5230fdfs\u5bf9\u5e94\u7684\u914d\u7f6e\u6587\u4ef6!", e);
			throw new IuapFileException("\u672a\u627e\u5230fdfs\u5bf9\u5e94\u7684\u914d\u7f6e\u6587\u4ef6!" + e.getMessage());
		}
		catch(Exception e)
		{
			logger.error("\u521d\u59cb\u5316FastdfsClient\u62a5\u9519!", e);
			throw new IuapFileException("\u521d\u59cb\u5316FastdfsClient\u62a5\u9519!" + e.getMessage());
		}
	}

	/**
	 * 获取FastdfsClient的唯一实例，首次调用时完成初始化
	 *
	 * @return FastdfsClient fastdfs实现的操作类
	 * @throws IuapFileException 若初始化过程中发生异常(eg:配置文件内容错误,或文件未找到)
	 */

	public static FastdfsClient getInstance() throws IuapFileException
	{
		// The unsynchronised first check keeps later calls lock-free; the second check inside the
		// lock stops two threads that both saw null from building two clients. If construction
		// fails, the field stays null, so the next call tries again.
		if(fdfsClient == null)
		{
			synchronized(FastdfsClient.class)
			{
				if(fdfsClient == null)
				{
					fdfsClient = new FastdfsClient();
				}
			}
		}
		return fdfsClient;
	}

	/**
	 * 使用默认配置参数将fileContent写入文件,以NameValuePair的metaData描述上传文件的元数据，扩展名取自fileName
	 *
	 * @param metaData    NameValuePair数组类型的数据描述上传文件的元数据
	 * @param fileContent InputStream 待写入文件的输入流
	 * @param fileName    String 文件名，用于确定上传的扩展名
	 * @return fileId String 文件写入成功后返回的文件ID
	 * @throws Exception 写入过程中抛出的异常
	 */
	public String upload(NameValuePair[] metaData, InputStream fileContent, String fileName) throws Exception
	{
		// The extension is everything after the last dot: "report.pdf" gives "pdf". A name without
		// a dot makes lastIndexOf return -1, so the whole name, e.g. "README", becomes the
		// extension; a null fileName throws NullPointerException.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		return upload(fileContent, metaData, extension);
	}

	/**
	 * 使用默认配置参数将fileContent写入文件,以NameValuePair的metaData描述上传文件的元数据，扩展名取自fileName
	 *
	 * @param metaData    NameValuePair数组类型的数据描述上传文件的元数据
	 * @param fileContent byte[] 待写入文件的字节数组
	 * @param fileName    String 文件名，用于确定上传的扩展名
	 * @return fileId String 文件写入成功后返回的文件ID
	 * @throws Exception 写入过程中抛出的异常
	 */
	public String upload(NameValuePair[] metaData, byte[] fileContent, String fileName) throws Exception
	{
		// Uses the same extension rule as the stream overload above, then reaches the
		// three-argument byte[] upload.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		return upload(fileContent, metaData, extension);
	}

	/**
	 * 使用默认配置参数将传入的fileContent写入到文件中，扩展名取自fileName
	 *
	 * @param fileContent byte[] 待写入文件的字节数值
	 * @param fileName    String 文件名，用于确定上传的扩展名
	 * @return fileId String 文件写入成功后返回的文件ID
	 * @throws Exception 写入过程中抛出的异常
	 */
	public String upload(byte[] fileContent, String fileName) throws Exception
	{
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		return upload(fileContent, null, extension);
	}

	/**
	 * 使用默认配置参数写入位于localFilePath位置的文件
	 *
	 * @param localFilePath String 待写入文件的本地路径
	 * @return fileId String 文件写入成功后返回的文件ID
	 * @throws Exception 写入过程中抛出的异常
	 */
	public String upload(String localFilePath) throws Exception
	{
		return upload(localFilePath, null);
	}

	/**
	 * 使用默认配置参数将传入的文件内容写入到文件
	 *
	 * @param fileContent byte[] 待写入文件的字节数组
	 * @return fileId String 文件写入成功后返回的文件ID
	 * @throws Exception 写入过程中抛出的异常
	 * @see #upload(byte[], NameValuePair[])
	 */
	public String upload(byte[] fileContent) throws Exception
	{
		// The cast selects upload(byte[], NameValuePair[]); a bare null would be ambiguous with
		// upload(byte[], String) and would not compile.
		return upload(fileContent, (NameValuePair[]) null);
	}

	/**
	 * 使用默认配置参数写入位于localFilePath位置的文件，并将其元数据存储
	 *
	 * @param localFilePath String 待写入文件的本地路径
	 * @param metaData      NameValuePair数组类型的数据描述上传文件的元数据
	 * @return fileId String 文件写入成功后返回的文件ID
	 * @throws Exception 写入过程中抛出的异常
	 */
	public String upload(String localFilePath, NameValuePair[] metaData) throws Exception
	{
		if(null == localFilePath)
		{
			throw new Exception("FDFSClient invalid arguement");
		}
		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		String master_file_id = null;
		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			// A null storage server leaves the choice of storage node to the tracker; every method
			// here uses this same pattern.
			storageClient = new StorageClient1(trackerServer, storageServer);
			master_file_id = storageClient.upload_file1(localFilePath, null, metaData);

		}
		finally
		{
			// The connection is closed even when the upload throws; an IOException from close
			// propagates to the caller.
			if(trackerServer != null)
			{
				trackerServer.close();
			}
		}
		return master_file_id;
	}

	/**
	 * 使用默认配置参数将fileContent以jpg扩展名写入文件,并将其元数据存储
	 *
	 * @param fileContent byte[] 待写入文件的字节数组
	 * @param metaData    NameValuePair数组类型的数据描述上传文件的元数据
	 * @return fileId String 文件写入成功后返回的文件ID
	 * @throws Exception 写入过程中抛出的异常
	 */
	public String upload(byte[] fileContent, NameValuePair[] metaData) throws Exception
	{
		if(null == fileContent)
		{
			throw new Exception("FDFSClient invalid arguement");
		}
		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		String master_file_id = null;
		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			storageClient = new StorageClient1(trackerServer, storageServer);
			master_file_id = storageClient.upload_file1(fileContent, "jpg", metaData);

		}
		finally
		{
			if(trackerServer != null)
			{
				trackerServer.close();
			}
		}
		return master_file_id;
	}

	/**
	 * 使用默认配置参数将fileContent写入文件,以NameValuePair的metaData描述上传文件的元数据，并指定扩展名
	 *
	 * @param fileContent byte[] 待写入文件的字节数组
	 * @param metaData    NameValuePair数组类型的数据描述上传文件的元数据
	 * @param extension      String 指定文件上传的扩展名
	 * @return fileId String 文件写入成功后返回的文件ID
	 * @throws Exception 写入过程中抛出的异常
	 */
	public String upload(byte[] fileContent, NameValuePair[] metaData, String extension) throws Exception
	{
		// Unlike the two-argument overloads, this one rejects a null extension, so the storage
		// call always receives one.
		if(null == fileContent || null == extension)
		{
			throw new Exception("FDFSClient invalid arguement");
		}
		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		String master_file_id = null;
		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			storageClient = new StorageClient1(trackerServer, storageServer);
			master_file_id = storageClient.upload_file1(fileContent, extension, metaData);

		}
		finally
		{
			if(trackerServer != null)
			{
				trackerServer.close();
			}
		}
		return master_file_id;
	}

	/**
	 * 使用流方式将大文件上传到Fastdfs服务器
	 *
	 * @param fileIs   InputStream 输入流类型的文件内容
	 * @param metaData NameValuePair[] 表示文件元数据的对象数组
	 * @param postfix  String 文件扩展名
	 * @return String 写入成功返回的文件编号
	 * @throws IuapFileException IO读取异常及网络异常
	 */
	public String upload(InputStream fileIs, NameValuePair[] metaData, String postfix) throws IuapFileException
	{
		if(null == fileIs)
		{
			throw new IuapFileException("FDFSClient invalid arguement");
		}
		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		String master_file_id = null;
		// The buffer is allocated per call from stream_buffer_size. A size of zero makes the first
		// read return 0 and fail with "no content"; a negative size fails the allocation.
		byte[] file_buff = new byte[stream_buffer_size];
		int offset = 0;
		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			storageClient = new StorageClient1(trackerServer, storageServer);
			// A first read shorter than the buffer is taken as the whole content: with a 1024-byte
			// buffer, a first read of 300 bytes uploads just those 300, and the stream is not read
			// again.
			offset = fileIs.read(file_buff);
			if(offset <= 0)
			{
				throw new IuapFileException("FDFSClient file input stream no content");
			}
			else if(offset < stream_buffer_size)
			{
				master_file_id = storageClient.upload_appender_file1(subBuffer(file_buff, 0, offset), postfix, metaData);
			}
			else
			{
				// Trace with a 1024-byte buffer and a 2500-byte stream read in full chunks: the
				// first 1024 bytes create the appender file, the next 1024 are appended whole, and
				// the last 452 are copied out with subBuffer before appending, so no stale buffer
				// bytes are sent.
				master_file_id = storageClient.upload_appender_file1(file_buff, postfix, metaData);
				while((offset = fileIs.read(file_buff)) > 0)
				{
					if(offset < stream_buffer_size)
					{
						storageClient.append_file1(master_file_id, subBuffer(file_buff, 0, offset));
					}
					else
					{
						storageClient.append_file1(master_file_id, file_buff);
					}
				}
			}

		}
		catch(Exception e)
		{
			// Errors are reported by their cause: an IOException or MyException cause passes on
			// just its message; anything else gets the prefix "Unexpected exception!" plus the
			// cause's message, or the exception's own message when there is no cause.
			Throwable cause = e.getCause();
			if(cause instanceof IOException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else if(cause instanceof MyException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else
			{
				throw new IuapFileException("Unexpected exception!" + (cause != null ? cause.getMessage() : e.getMessage()));
			}
		}
		finally
		{
			if(trackerServer != null)
			{
				try
				{
					// A close failure is thrown from finally, so it replaces any exception already
					// leaving the try block.
					trackerServer.close();
				}
				catch(IOException e)
				{
					throw new IuapFileException("fastdfs connection close failed" + e.getMessage());
				}
			}
		}

		return master_file_id;
	}

	/**
	 * 分片上传文件到Fastdfs服务器，首个分片创建appender文件，后续分片追加到该文件
	 *
	 * @param fileName     String 文件名
	 * @param fileContent  InputStream 输入流类型的分片内容
	 * @param metaData     NameValuePair[] 表示文件元数据的对象数组
	 * @param resumeFileId String 已上传部分的文件编号
	 * @return ResumeUploadResult 上传结果信息对象
	 * @throws IuapFileException IO读取异常及网络异常
	 */
	public ResumeUploadResult resumeUpload(String fileName, InputStream fileContent, NameValuePair[] metaData,
										   String resumeFileId, int chunkIndex, int partSize, boolean isFirstPart, boolean isLastPart) throws IuapFileException
	{
		if(null == fileContent)
		{
			throw new IuapFileException("FDFSClient invalid arguement");
		}
		// Uses the same after-last-dot extension rule as upload; a suffix longer than six
		// characters becomes null, so the appender file is created without one.
		String postfix = (fileName.substring(fileName.lastIndexOf(".") + 1));
		if(postfix.length() > 6) postfix = null;

		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		String master_file_id = resumeFileId;
		// One buffer of partSize bytes per call; each chunk must arrive in full within this single
		// stream.
		byte[] file_buff = new byte[partSize];
		int offset = 0;
		int readcount = 0;
		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			storageClient = new StorageClient1(trackerServer, storageServer);
			int offset0 = 0;
			// InputStream.read may return fewer bytes than asked for, so reading repeats until
			// partSize bytes are in or the stream ends: with partSize 4 and reads of 3 and then
			// -1, offset ends at 3.
			while(offset0 < partSize)
			{
				readcount = fileContent.read(file_buff, offset0, partSize - offset0);
				if(readcount < 0)
				{
					offset = offset0;
					break;
				}
				offset0 += readcount;
			}
			offset = offset0;
			// The first chunk creates the appender file and supplies its id; a first chunk that is
			// not also the last must fill partSize exactly, or it is refused.
			if(isFirstPart)
			{
				if(isLastPart)
				{
					//只有一个分块的情况
					if(offset < partSize)
					{
						master_file_id = storageClient.upload_appender_file1(subBuffer(file_buff, 0, offset), postfix, metaData);
					}
					else if(offset == partSize)
					{
						master_file_id = storageClient.upload_appender_file1(file_buff, postfix, metaData);
					}
					else
					{
						throw new IuapFileException("file slice read exception");
					}
				}
				else
				{
					//第一个分块的情况
					if(offset == partSize)
					{
						master_file_id = storageClient.upload_appender_file1(file_buff, postfix, metaData);
					}
					else
					{
						throw new IuapFileException("file slice read exception");
					}
				}
			}
			else
			{
				// Later chunks append to resumeFileId. A full chunk is always accepted; a short
				// chunk only when it is the last one and not empty. Example with partSize 4:
				// chunks of 4, 4 and 2 bytes, the last one marked, append 4, 4 and then 2 bytes.
				if(offset < partSize && offset > 0 && isLastPart)
				{
					storageClient.append_file1(resumeFileId, subBuffer(file_buff, 0, offset));
				}
				else if(offset == partSize)
				{
					storageClient.append_file1(resumeFileId, file_buff);
				}
				else
				{
					throw new IuapFileException("file slice read exception");
				}
			}
		}
		catch(IOException | MyException e)
		{
			// Network and protocol failures from the storage calls are wrapped with a connection
			// message.
			throw new IuapFileException("fdfs connect exception" + e.getMessage());
		}
		finally
		{
			if(trackerServer != null)
			{
				try
				{
					trackerServer.close();
				}
				catch(IOException e)
				{
					throw new IuapFileException("fastdfs connection close failed" + e.getMessage());
				}
			}
		}
		// The file id serves as both file name and upload id, so the caller can pass it back as
		// resumeFileId for the next chunk; the status reads "done" only for the last chunk.
		ResumeUploadResult result = new ResumeUploadResult();
		result.setFileName(master_file_id);
		result.setUploadId(master_file_id);
		result.setFileStatue(isLastPart ? "done" : "uploading");

		return result;
	}

	/**
	 * Every caller here passes start 0, and in that case it returns a copy of the first length
	 * bytes of source.
	 */
	public byte[] subBuffer(byte[] source, int start, int length)
	{
		byte[] result = new byte[length - start];
		System.arraycopy(source, start, result, 0, length);
		return result;
	}

	/**
	 * 根据文件号获取文件的元数据
	 *
	 * @param fileId 文件号
	 * @return NameValuePair[] 存储了文件元数据的对象数组
	 * @throws IuapFileException 获取过程中发生的异常
	 */
	public NameValuePair[] getMetaData(String fileId) throws IuapFileException
	{
		if(null == fileId)
		{
			throw new IuapFileException("FDFSClient invalid arguement");
		}
		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		NameValuePair[] nvPair = null;
		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			storageClient = new StorageClient1(trackerServer, storageServer);
			nvPair = storageClient.get_metadata1(fileId);
		}
		catch(Exception e)
		{
			Throwable cause = e.getCause();
			if(cause instanceof IOException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else if(cause instanceof MyException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else
			{
				throw new IuapFileException("Unexpected exception!" + (cause != null ? cause.getMessage() : e.getMessage()));
			}
		}
		finally
		{
			if(trackerServer != null)
			{
				try
				{
					trackerServer.close();
				}
				catch(IOException e)
				{
					throw new IuapFileException("fastdfs connection close failed" + e.getMessage());
				}
			}
		}
		return nvPair;
	}

	/**
	 * 根据文件编号删除文件
	 *
	 * @param fileId 要删除的文件编号
	 * @return boolean true if delete success , else false
	 * @throws IuapFileException 删除中引发的异常
	 */
	public boolean delete(String fileId) throws IuapFileException
	{
		if(null == fileId)
		{
			throw new IuapFileException("FDFSClient invalid arguement");
		}
		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		boolean success = false;

		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			storageClient = new StorageClient1(trackerServer, storageServer);
			// delete_file1 reports success with 0; any other return code gives false rather than
			// an exception.
			if(storageClient.delete_file1(fileId) == 0)
			{
				success = true;
			}
		}
		catch(Exception e)
		{
			Throwable cause = e.getCause();
			if(cause instanceof IOException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else if(cause instanceof MyException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else
			{
				throw new IuapFileException("Unexpected exception!" + (cause != null ? cause.getMessage() : e.getMessage()));
			}
		}
		finally
		{
			if(trackerServer != null)
			{
				try
				{
					trackerServer.close();
				}
				catch(IOException e)
				{
					throw new IuapFileException("fastdfs connection close failed" + e.getMessage());
				}
			}
		}
		return success;
	}

	/**
	 * 根据文件号下载文件内容并打开输入流
	 *
	 * @param fileId 要下载的文件编号
	 * @return InputStream 按照文件号打开的输入流
	 * @throws IuapFileException download中监测到的异常
	 */
	public InputStream download(String fileId, String localFilePath) throws IuapFileException
	{
		if(null == fileId || null == localFilePath)
		{
			throw new IuapFileException("FDFSClient invalid arguement");
		}
		// The whole file is first downloaded into memory by download(fileId) and then wrapped in
		// an in-memory stream.
		return new ByteArrayInputStream(download(fileId));
	}

	/**
	 * 根据文件号打开读取文件内容的输入流，连接随流一起交由调用方
	 *
	 * @param fileId 要下载文件的文件编号
	 * @return InputStream 读取文件内容的输入流
	 * @throws IuapFileException download中监测到的异常
	 */
	public InputStream downloadStream(String fileId) throws IuapFileException
	{
		if(null == fileId)
		{
			throw new IuapFileException("FDFSClient invalid arguement");
		}
		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		InputStream fileStream = null;
		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			storageClient = new StorageClient1(trackerServer, storageServer);
			ProtoCommon.RecvPackageStream info = storageClient.download_fileSream1(fileId);
			// On success the tracker connection is not closed here; it travels, together with the
			// storage server, inside the returned FastdfsSocketInputStream.
			return (new FastdfsSocketInputStream(info.bodyStream, info.body_len, trackerServer, info.storageServer));
		}
		catch(Exception e)
		{
			// The connection is closed here only on failure, and a close error is just logged, so
			// the original failure is still the one reported.
			if(trackerServer != null)
			{
				try
				{
					trackerServer.close();
				}
				catch(IOException ce)
				{
					logger.warn("fastdfs connection close failed", ce);
				}
			}
			Throwable cause = e.getCause();
			if(cause instanceof IOException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else if(cause instanceof MyException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else
			{
				throw new IuapFileException("Unexpected exception!" + (cause != null ? cause.getMessage() : e.getMessage()));
			}
		}

	}

	/**
	 * 根据文件号获取文件内容
	 *
	 * @param fileId 要下载文件的文件编号
	 * @return byte[] 下载的文件所返回的字节数组内容
	 * @throws IuapFileException download中监测到的异常
	 */
	public byte[] download(String fileId) throws IuapFileException
	{
		if(null == fileId)
		{
			throw new IuapFileException("FDFSClient invalid arguement");
		}
		TrackerServer trackerServer = null;
		StorageClient1 storageClient = null;
		byte[] fileContent = null;
		try
		{
			trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			storageClient = new StorageClient1(trackerServer, storageServer);
			fileContent = storageClient.download_file1(fileId);
		}
		catch(Exception e)
		{
			Throwable cause = e.getCause();
			if(cause instanceof IOException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else if(cause instanceof MyException)
			{
				throw new IuapFileException(cause.getMessage());
			}
			else
			{
				throw new IuapFileException("Unexpected exception!" + (cause != null ? cause.getMessage() : e.getMessage()));
			}
		}
		finally
		{
			if(trackerServer != null)
			{
				try
				{
					trackerServer.close();
				}
				catch(IOException e)
				{
					throw new IuapFileException("fastdfs connection close failed" + e.getMessage());
				}
			}
		}
		return fileContent;
	}

	/**
	 * 生成单个文件链接
	 *
	 * @param fileName 文件名
	 * @return 客户端读取url
	 * @throws IuapFileException 文件名为空时抛出
	 */
	public String getUrl(String fileName, int expired) throws IuapFileException
	{
		if(null == fileName)
		{
			throw new IuapFileException("FDFSClient invalid arguement");
		}
		// The URL is the fdfsread_server property, a slash and the name as given, with no check
		// that the file exists.
		return fdfsread_server + "/" + fileName;
	}

	/**
	 * 获取客户端读取的url
	 *
	 * @param fileName 文件名
	 * @return 客户端读取url
	 * @throws IuapFileException 若发生异常，则将异常封装为IuapFileException抛出
	 */
	public String getUrl(String fileName) throws IuapFileException
	{
		return getUrl(fileName, 0);
	}

}
