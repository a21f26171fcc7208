/*
 * Checked exception for metadata service failures, with a message and an optional cause.
 * MetadataServiceNotFoundException extends it.
 */
package com.galnovex.metadata.spi.service;

/**
 * 元数据服务的错误.
 */
public class MetaDataException extends Exception {

    public MetaDataException(String message) {
        super(message);
    }

    public MetaDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
