/*
 * Stores, reads and deletes files on the local file system through a lazily created singleton with
 * the same method shapes as the FastDFS client. Uploads write the given bytes or stream to
 * savePath and return the supplied file name. Downloads return the whole file as a byte array or
 * as an open stream, and getUrl joins the local_server property with a name. Each I/O failure is
 * logged and rethrown as an IuapFileException; the only shared state is the buffer size and URL
 * prefix read when the instance is created.
 */
package com.galnovex.iuap.file.client;

import com.galnovex.iuap.file.exception.IuapFileException;
import com.galnovex.iuap.file.utils.IuapFileConstants;
import com.galnovex.iuap.utils.PropertyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该类为本地文件系统的Java客户端实现
 */
public class LocalClient {

    public static Logger logger = LoggerFactory.getLogger(LocalClient.class);

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * client to other threads.
     */
    private static volatile LocalClient fsclient = null;
    public int stream_buffer_size;
    private String local_server = PropertyUtil.getPropertyByKey("local_server");

    private LocalClient() {
        // A blank stream_buffer_size property selects the default constant; the value only sizes
        // the copy buffer of the stream upload.
        this.stream_buffer_size = !(PropertyUtil.getPropertyByKey("stream_buffer_size").trim().isEmpty()) ? Integer.parseInt(PropertyUtil.getPropertyByKey("stream_buffer_size").trim()) : IuapFileConstants.DEFAULT_STREAM_BUFFER_SIZE;
    }

    /**
     * LocalClient 获得class的唯一实例
     *
     * @return 唯一实例
     */
    public static LocalClient getInstance() {
        if (fsclient == null) {
            synchronized (LocalClient.class) {
                if (fsclient == null) {
                    fsclient = new LocalClient();
                }
            }
        }
        return fsclient;
    }

    /**
     * 将传入的文件内容写入到本地服务器中
     *
     * @param savePath    待写入文件的本地路径
     * @param fileName    写入文件名
     * @param fileContent InputStream 待写入文件的输入流
     * @return fileId String 文件写入成功后返回的文件名
     * @throws IuapFileException 写入过程中抛出的异常
     */
    public String upload(String savePath, String fileName, InputStream fileContent) throws IuapFileException {
        if (null == savePath || null == fileName || null == fileContent) {
            throw new IuapFileException("LocalClient invalid arguement");
        }

        // The file is written at savePath; fileName only becomes the return value.
        File file = new File(savePath);
        FileOutputStream fos = null;
        byte[] file_buff = new byte[stream_buffer_size];
        int offset = 0;
        String result;

        try {
            // FileOutputStream creates the file or truncates an existing one, so uploading to the
            // same path again replaces its content.
            fos = new FileOutputStream(file);
            // Writes only the bytes each read returns; the loop stops at end of stream (-1) and
            // also on a zero-length read.
            while ((offset = fileContent.read(file_buff)) > 0) {
                fos.write(file_buff, 0, offset);
            }
            result = fileName;
        } catch (IOException e) {
            result = null;
            logger.error("local file system upload failed!", e);
            throw new IuapFileException("local file system upload failed!" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    // A close error is thrown from finally and so replaces any upload exception
                    // already propagating.
                    fos.close();
                } catch (IOException e) {
                    logger.error("local file system close failed!", e);
                    throw new IuapFileException("local file system close failed!" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 将传入的文件内容写入到本地服务器中
     *
     * @param savePath    待写入文件的本地路径
     * @param fileName    待写入的文件名
     * @param fileContent byte[] 待写入文件的字节数组
     * @return fileId String 文件写入成功后返回的文件名
     * @throws IuapFileException 写入过程中抛出的异常
     */
    public String upload(String savePath, String fileName, byte[] fileContent) throws IuapFileException {
        if (null == savePath || null == fileName || null == fileContent) {
            throw new IuapFileException("LocalClient invalid arguement");
        }
        File file = new File(savePath);
        FileOutputStream fos = null;
        String result;
        try {
            fos = new FileOutputStream(file);
            fos.write(fileContent);
            result = fileName;
        } catch (IOException e) {
            result = null;
            logger.error("local file system upload failed!", e);
            throw new IuapFileException("local file system upload failed!" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    logger.error("local file system close failed!", e);
                    throw new IuapFileException("local file system close failed!" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 根据文件路径获取文件内容
     *
     * @param downLoadPath String 要下载文件的本地路径
     * @return byte[] 下载的文件所返回的字节数组内容
     * @throws IuapFileException download中监测到的异常
     */
    public byte[] download(String downLoadPath) throws IuapFileException {
        if (null == downLoadPath) {
            throw new IuapFileException("LocalClient invalid arguement");
        }
        File file = new File(downLoadPath);
        FileInputStream in = null;
        byte[] bytes;
        try {
            in = new FileInputStream (downLoadPath);

            // The length is taken after the file is opened; a file over Integer.MAX_VALUE bytes
            // cannot fit in a Java array and is rejected.
            long length = file.length ();

            if (length > Integer.MAX_VALUE) {
                // File is too large
                throw new IOException("File is to large "+file.getName ());
            }

            bytes = new byte[(int)length];

            int offset = 0;
            int numRead = 0;
            // read may fill only part of the array, so reading repeats from offset until the array
            // is full or the stream ends.
            while (offset < bytes.length
                    && (numRead=in.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                // Reaching end of stream before length bytes, e.g. because the file shrank after
                // its length was taken, is reported as an error instead of returning a partly
                // filled array.
                throw new IOException("Could not completely read file "
                        +file.getName());
            }
        } catch (IOException e) {
            bytes = null;
            logger.error("local file system download failed!", e);
            throw new IuapFileException("local file system download failed!" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.error("local file system close failed!", e);
                    throw new IuapFileException("local file system close failed!" + e.getMessage());
                }
            }
        }
        return bytes;
    }

    /**
     * 读取文件流
     *
     * @param downLoadPath 要读取文件的本地路径
     * @return 文件输入流，由调用方关闭
     * @throws IuapFileException 文件不存在时抛出
     */
    public InputStream downloadStream(String downLoadPath) throws IuapFileException {
        if (null == downLoadPath) {
            throw new IuapFileException("LocalClient invalid arguement");
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(downLoadPath);
            // The stream is returned open; only a missing or unopenable file raises an error here.
            return in;
        } catch (FileNotFoundException e) {

            logger.error("local file system download failed!", e);
            throw new IuapFileException("local file system download failed!" + e.getMessage());
        }
    }

    /**
     * 根据文件路径删除文件
     *
     * @param delPath String 要删除的文件路径
     * @return boolean 文件存在并已执行删除时返回true, 否则返回false
     * @throws IuapFileException 路径为空时抛出
     */
    public boolean deleteFile(String delPath) throws IuapFileException {
        if (null == delPath) {
            throw new IuapFileException("LocalClient invalid arguement");
        }
        boolean flag = false;
        File file = new File(delPath);
        // A directory or a missing path gives false and leaves everything untouched; true means a
        // regular file was found and delete was called on it.
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * 获取客户端读取的url
     *
     * @param fileName String 文件名
     * @return 客户端读取url
     * @throws Exception 文件名为空时抛出
     */
    public String getUrl(String fileName, int expired) throws Exception {
        if (null == fileName) {
            throw new Exception("LocalClient invalid arguement");
        }
        // The URL is the local_server property, a slash and the name as given.
        return local_server + "/" + fileName;
    }
}
