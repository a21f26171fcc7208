/*
 * Close helpers for file locks, channels and random-access files that do nothing on null and
 * swallow any exception from release or close, so they can be called from finally blocks.
 */
package com.galnovex.iuap.iweb.util;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class NIOUtils {
	 public NIOUtils() {
	    }

	 /**
	     * 关闭文件锁
	     *
	     * @param lock
	     */
	    public static void close(FileLock lock) {
	        try {
	            if (lock != null) {
	                // Releasing a lock whose channel is already closed throws, and that exception
	                // is swallowed here.
	                lock.release();
	            }
	        } catch (Exception e) {
	        }
	    }

	    /**
	     * 关闭文件通道
	     *
	     * @param channel
	     */
	    public static void close(FileChannel channel) {
	        try {
	            if (channel != null) {
	                channel.close();
	            }
	        } catch (Exception e) {
	        }
	    }
	    
	    /**
	     * 关闭随机访问文件
	     *
	     * @param file
	     */
	    public static void close(RandomAccessFile file) {
	        try {
	            if (file != null) {
	                file.close();
	            }
	        } catch (Exception e) {
	        }
	    }
	    
}
