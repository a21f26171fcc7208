/*
 * Serializes entities for the cache by wrapping a BaseEntity's JSON in a MetaCacheType envelope
 * that also records its entity type and its concrete class name. Reading reverses this: it parses
 * the envelope, finds column info for the entity type, builds a class with
 * ProxyFactory.createClassByORM and has Jackson parse the stored content into it. Column info is
 * taken from PersistenceContext first and from metadataDBMetaHelper only when that returns
 * nothing. Failures are logged and turn into an empty byte array, an empty string or null.
 */
package com.galnovex.iuap.persistence.bs.cache.serializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovex.iuap.cache.serializer.Serializer;
import com.galnovex.iuap.persistence.bs.cache.type.MetaCacheType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.PersistenceContext;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.EntityInfo;
import com.galnovex.iuap.persistence.bs.proxy.ProxyFactory;
import com.galnovex.iuap.persistence.bs.util.MapperFactory;
import com.galnovex.iuap.persistence.bs.util.MetaBeanHelper;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaFastJsonSerializer implements Serializer {
    private static final Logger logger = LoggerFactory.getLogger(MetaFastJsonSerializer.class);

    /**
     * Consulted only when PersistenceContext has no entry for the entity type; it must be set
     * through the setter before such a read, since a null helper throws NullPointerException,
     * which the catch blocks do not handle.
     */
    private MetadataDBMetaHelper metadataDBMetaHelper;

    /**
     * One shared mapper serializes both the entity content and the envelope around it.
     */
    private static final ObjectMapper MAPPER = MapperFactory.getMapper();


    /**
     * marshal an object to a byte array
     *
     * @param data the data to be marshaled
     * @return a byte array of the data
     */
    @Override
    public byte[] marshalToByte(Serializable data){
        try {
            // Sets the "ts" attribute to the current time on the caller's own entity before
            // encoding it. The entity is encoded twice: first to a JSON string stored as content,
            // then the envelope to bytes, so the content appears as an escaped string inside the
            // outer JSON.
            if(data instanceof BaseEntity){
                BaseEntity baseEntity = (BaseEntity) data;
                baseEntity.setAttribute("ts", new Date());
                // Records the class with any CGLIB subclass stripped, so the name can later be
                // resolved by FastBeanHelper.findClzByName.
                MetaCacheType cacheType = new MetaCacheType(new EntityType(baseEntity.getNamespace(),baseEntity.getMetaDefinedName()), MetaBeanHelper.unWrapCglib(data.getClass()).getName());
                cacheType.setContent(MAPPER.writeValueAsString(data));
                return MAPPER.writeValueAsBytes(cacheType);
            }else{
                logger.error("Type "+data.getClass()+" is not instance of BaseEntity,cache skiped!");
                // Objects that are not BaseEntity are logged at error level but still written as
                // plain JSON, without the envelope.
                return MAPPER.writeValueAsBytes(data);
            }

        } catch (JsonProcessingException e) {
            logger.error("Fail to marshal data "+data+" to byte",e);
        }
        // Reached only when Jackson failed to encode the data.
        return new byte[0];
    }

    @Override
    public String marshalToString(Serializable data) {
        try {
            // Follows the same steps as marshalToByte but returns the envelope as a String, and an
            // empty string on failure.
            if(data instanceof BaseEntity){
                BaseEntity baseEntity = (BaseEntity) data;
                baseEntity.setAttribute("ts", new Date());
                MetaCacheType cacheType = new MetaCacheType(new EntityType(baseEntity.getNamespace(),baseEntity.getMetaDefinedName()), MetaBeanHelper.unWrapCglib(data.getClass()).getName());
                cacheType.setContent(MAPPER.writeValueAsString(data));
                return MAPPER.writeValueAsString(cacheType);
            }else{
                logger.error("Type "+data.getClass()+" is not instance of BaseEntity,cache skiped!");
                return MAPPER.writeValueAsString(data);
            }

        } catch (JsonProcessingException e) {
            logger.error("Fail to marshal data "+data+" to byte",e);
        }
        return "";
    }

    /**
     * unMarshal an object from a byte array
     *
     * @param data the data to be unMarshaled
     * @return a Serializable object of the array
     */
    @Override
    public Serializable unMarshal(byte[] data) {
        try {
            MetaCacheType metaCacheType = MAPPER.readValue(data,MetaCacheType.class);
            EntityType entityType = metaCacheType.getEntityType();
            // The lookup key is the namespace joined directly to the name with no separator, for
            // example namespace "ns" and name "User" give "nsUser".
            EntityInfo entityInfo = PersistenceContext.getEntityInfo(entityType.getNamespace() + entityType.getName());
            if(entityInfo == null){
                entityInfo = metadataDBMetaHelper.queryColumnInfo(entityType);
            }
            // Combines the column info map with the recorded class to get the class Jackson fills
            // from the stored content.
            Class clz = ProxyFactory.createClassByORM(entityInfo.getColumnInfoMap(), FastBeanHelper.findClzByName(metaCacheType.getClzName()));
           return (Serializable) MAPPER.readValue(metaCacheType.getContent(),clz);
        } catch (IOException e) {
            // Arrays.toString logs the raw input as a list of signed byte values.
            logger.error("Fail to unMarshal data " + Arrays.toString(data) + " to BaseEntity", e);
        }catch (DbException e){
            logger.error("Fail to unMarshal data " + Arrays.toString(data) + " to BaseEntity", e);
        }
        return null;
    }

    @Override
    public Serializable unMarshal(String data) {
        try {
            // Follows the same path as the byte-array overload, starting from a JSON string.
            MetaCacheType metaCacheType = MAPPER.readValue(data,MetaCacheType.class);
            EntityType entityType = metaCacheType.getEntityType();
            EntityInfo entityInfo = PersistenceContext.getEntityInfo(entityType.getNamespace() + entityType.getName());
            if(entityInfo == null){
                entityInfo = metadataDBMetaHelper.queryColumnInfo(entityType);
            }
            Class clz = ProxyFactory.createClassByORM(entityInfo.getColumnInfoMap(), FastBeanHelper.findClzByName(metaCacheType.getClzName()));
            return (Serializable) MAPPER.readValue(metaCacheType.getContent(),clz);
        } catch (IOException e) {
            logger.error("Fail to unMarshal data " + data + " to BaseEntity", e);
        }catch (DbException e){
            logger.error("Fail to unMarshal data " + data + " to BaseEntity", e);
        }
        return null;
    }

    @Override
    public List<Serializable> unMarshal(List<byte[]> dataList) {
        // A null or empty input list gives an empty list. Null elements are skipped, but an
        // element that fails to decode adds a null, so the result can be shorter than the input
        // and can contain nulls.
        List<Serializable> resultList = new ArrayList<>();
        if(dataList != null && !dataList.isEmpty()){
            for(byte[] data : dataList){
                if(data != null)
                    resultList.add(unMarshal(data));
            }
        }
        return resultList;
    }


    public MetadataDBMetaHelper getMetadataDBMetaHelper() {
        return metadataDBMetaHelper;
    }

    public void setMetadataDBMetaHelper(MetadataDBMetaHelper metadataDBMetaHelper) {
        this.metadataDBMetaHelper = metadataDBMetaHelper;
    }
}
