/*
 * Thrown when no metadata service address is configured.
 */
package com.galnovex.metadata.spi.service;

/**
 * 找不到元数据服务.
 */
public class MetadataServiceNotFoundException extends MetaDataException {

    public MetadataServiceNotFoundException(String message) {
        super(message);
    }
}
