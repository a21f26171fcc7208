package com.galnovex.iuap.file.utils;

/**
 * 文件服务-常量设置
 */
public final class IuapFileConstants {
    /**
     * SDK版本
     */
    public static final String SDK_VERSION = "3.2.0-SNAPSHOT";
    /**
     * 编码格式
     */
    public static final String DEFAULT_CHARSET_NAME = "utf-8";
    /**
     * kb
     **/
    public static final int KB = 1024;
    /**
     * 缓冲
     **/
    public static final int DEFAULT_BUFFER_SIZE = 8 * KB;
    /**
     * 流的缓冲
     **/
    public static final int DEFAULT_STREAM_BUFFER_SIZE = 128 * KB;

    /**
     * 断点上传中
     **/
    public static final String RESUME_UPLODING = "uploading";

    /**
     * 断点上传完成
     **/
    public static final String RESUME_DONE = "done";

    /**
     * fastDfs
     **/
    public final static String FDFS = "FastDfs";
    /**
     * local
     **/
    public final static String LOCAL = "Local";
    /**
     * aliyun_oss
     **/
    public final static String ALIOSS = "AliOss";
    /**
     * HUAWEI_OBS
     **/
    public final static String HWOBS = "HWObs";

    /**
     * TenantStorageType
     **/
    public static final String STORETYPE = "storeType";
}
