/*
 * Writes each data change to the info log, serializing the entity list to JSON with the mapper
 * from MapperFactory. Every callback follows the same pattern: it tries the JSON text first. If
 * serialization throws JsonProcessingException, it logs the list's toString form instead, so the
 * change is still logged when the entities cannot be serialized.
 */
package com.galnovex.iuap.persistence.bs.notifier.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.galnovex.iuap.persistence.bs.notifier.IDataChangeListener;
import com.galnovex.iuap.persistence.bs.util.MapperFactory;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 默认日志打印监听
 */
public class DefaultLogListener implements IDataChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(DefaultLogListener.class);

    @Override
    public <T extends BaseEntity> void onDataAdd(List<T> entityList) {
        try {
            logger.info("===={} listened data changed! ====,operation is ADD,changed data are {}", getListenerName(), MapperFactory.getMapper().writeValueAsString(entityList));
        } catch (JsonProcessingException e) {
            // The fallback passes the List itself, which SLF4J renders with toString, so each
            // entity appears in its own toString form.
            logger.info("===={} listened data changed! ====,operation is ADD,changed data are {}", getListenerName(), entityList);
        }
    }

    @Override
    public <T extends BaseEntity> void onDataModify(List<T> entityList, String... fields) {
        // A null or empty fields array is logged as ALL; otherwise, for example, {"name","code"}
        // prints as [name, code].
        String fieldsString = (fields == null || fields.length == 0) ? "ALL" : Arrays.toString(fields);

        try {
            logger.info("===={} listened data changed! ====,operation is update,changed field are {}, data are {}",
                    getListenerName(), fieldsString, MapperFactory.getMapper().writeValueAsString(entityList));
        } catch (JsonProcessingException e) {
            logger.info("===={} listened data changed! ====,operation is update,changed field are {}, data are {}",
                    getListenerName(), fieldsString, entityList);
        }
    }

    @Override
    public <T extends BaseEntity> void onDataDelete(List<T> entityList) {
        try {
            logger.info("===={} listened data changed! ====,operation is DELETE,changed data are {}", getListenerName(), MapperFactory.getMapper().writeValueAsString(entityList));
        } catch (JsonProcessingException e) {
            logger.info("===={} listened data changed! ====,operation is DELETE,changed data are {}", getListenerName(), entityList);
        }
    }

    @Override
    public String getListenerName() {
        // Constant label that appears in every message this class logs.
        return "Default Log Listener";
    }
}
