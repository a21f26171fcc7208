/*
 * Fills reference and enum display values onto query results. dealResult sends either an iterable
 * of entities or a single BaseEntity down the same path. For each entity, createQuoteMapping reads
 * its primary key and, through findQuoteQuery, asks the metadata helper which reference tables and
 * enum definitions apply, giving one QuoteMappingType per entity. All mappings go to
 * DataFetchExecutor in one fetch, whose result map is keyed by entity id. fillDescFields then
 * writes each result either onto a matching bean property or as an extra attribute.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.ref;

import com.galnovex.iuap.persistence.bs.jdbc.framework.QuoteType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteMappingType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteQueryType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteResult;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.RefParam;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.RefParamKinds;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 *
 * 参照占位处理
 *
 */
public class RefernceHandler {
    private static final Logger logger = LoggerFactory.getLogger(RefernceHandler.class);

    /**
     * Built from the constructor's JdbcTemplate and helper; it runs the batched lookup for every
     * mapping passed to fetchResult.
     */
    private DataFetchExecutor dataFetchExecutor;
    /**
     * Used only by findQuoteQuery to turn grouped reference and enum parameters into query
     * metadata.
     */
    private MetadataDBMetaHelper metadataDBMetaHelper;

    public RefernceHandler(JdbcTemplate jt, MetadataDBMetaHelper dbMetaHelper) {
        this.dataFetchExecutor = new DataFetchExecutor(jt, dbMetaHelper);
        this.metadataDBMetaHelper = new MetadataDBMetaHelper();
    }
    /**
     * 处理实体类或实体类集合的标准参照和枚举参照。不处理自定义项和嵌套参照。
     */
    public <T> void dealResult(T result, List<RefParam> refParamList) {
        // This check affects only logging; a null or empty parameter list still goes through the
        // rest of the method.
        if(CollectionUtils.isNotEmpty(refParamList) && logger.isDebugEnabled())
            logger.debug("Query refParams {} from result",refParamList);
        // Throwable is caught, so any failure is logged and the result is left partly or wholly
        // unfilled. That includes a null result, which reaches result.getClass() and throws.
        try {
            // Iterable is tested first, so a list of entities takes the batch path. Objects that
            // are neither iterable nor BaseEntity are left untouched.
            if (result instanceof Iterable)
                dealIterable((Iterable) result,refParamList);
            else if (BaseEntity.class.isAssignableFrom(result.getClass())) {
                dealSingleRef(result, refParamList);
            }
        } catch (Throwable e) {
            logger.error("Fail to processResult with refInfo "+refParamList,e);
        }
    }

    /**
     * All or nothing: if any element is not a BaseEntity, the loop stops and returns without
     * fetching, even for elements already mapped.
     */
    public void dealIterable(Iterable result, List<RefParam> refParamList) {
        Iterator iterator = result.iterator();
        boolean toTrans = true;
        List<QuoteMappingType> quoteMappingTypeList = new ArrayList<>();
        // This stays null, so createQuoteMapping repeats the metadata lookup for every element.
        List<QuoteQueryType> quoteQueryTypeList = null;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if(!BaseEntity.class.isAssignableFrom(obj.getClass())) {
                toTrans = false;
                break;
            }
            //解析目标查询表
            QuoteMappingType quoteMappingType = createQuoteMapping(obj,refParamList,quoteQueryTypeList);
            quoteMappingTypeList.add(quoteMappingType);
        }
        //进行数据查询
        Map<Object,QuoteResult> refResultMap = null;
        // An empty iterable leaves the mapping list empty, and the method returns before querying.
        if (toTrans && CollectionUtils.isNotEmpty(quoteMappingTypeList)) {
            refResultMap = fetchResult(quoteMappingTypeList);
        }
        else{
            return ;
        }
        // Each entity gets the result stored under its own primary key. Entities sharing an id
        // receive the same result, and ids with no result are skipped by fillDescFields.
        for(QuoteMappingType quoteMappingType : quoteMappingTypeList) {
            //填写desc字段
            fillDescFields(quoteMappingType.getEntity(),refResultMap.get(quoteMappingType.getId()));
        }
    }

    /**
     * One fetch call serves the whole mapping list, so a batch costs one executor round rather
     * than one per entity.
     */
    private Map<Object,QuoteResult> fetchResult(List<QuoteMappingType> quoteMappingTypeList) {
        return dataFetchExecutor.fetch(quoteMappingTypeList);
    }

    /**
     * Same steps as the batch path, with a one-element mapping list.
     */
    public <T> void dealSingleRef(T result, List<RefParam> refParamList) {
        if(BaseEntity.class.isAssignableFrom(result.getClass())){
            QuoteMappingType quoteMappingType = createQuoteMapping(result, refParamList,null);
            Map<Object,QuoteResult> resultMap = fetchResult(Arrays.asList(quoteMappingType));
            fillDescFields(result,resultMap.get(quoteMappingType.getId()));
        }
    }

    /**
     * Returns without change when the result map is null or empty.
     */
    public <T> void fillDescFields(T result, QuoteResult quoteResult) {
        if(quoteResult == null || quoteResult.getResultMap()==null || quoteResult.getResultMap().isEmpty())
            return ;
        List<String> propertys = FastBeanHelper.getPropertys(result);
        BaseEntity entity = (BaseEntity)result;
        //设置到实体类上
        for(Map.Entry<String,Object> entry : quoteResult.getResultMap().entrySet()){
            String propertyName = entry.getKey();
            Object value = entry.getValue();
            // 设置desc字段
            if(propertys.contains(propertyName.toLowerCase())) {
                FastBeanHelper.setProperty(entity,propertyName,value);
            }
            else{//设置额外数据
                entity.setAttribute(propertyName,value);
            }
        }
    }

    /**
     * The primary key value is cast to String, so entities whose key property holds another type
     * fail here. The enum list comes from refParamKinds, which is filled only when metadata is
     * looked up in this call.
     */
    public <T> QuoteMappingType createQuoteMapping(T result, List<RefParam> refParamList,List<QuoteQueryType> quoteQueryTypeList) {
        // 寻找实体类主键名称
        String pkFieldName = FastBeanHelper.getPKFieldName(result.getClass());
        RefParamKinds refParamKinds = null;
        // Metadata is queried only when the caller passes no query list.
        if(CollectionUtils.isEmpty(quoteQueryTypeList)) {
            //查询实体元数据表，获取目标查询表列表
            refParamKinds = findQuoteQuery(result.getClass(), refParamList);
            quoteQueryTypeList = refParamKinds.getRefList();
        }
        //获取主键值
        String id = (String)FastBeanHelper.getProperty(result,pkFieldName);
        //构造查询单元,当前实体类对象作为查询单元的一部分。
        QuoteMappingType mappingType = new QuoteMappingType(id,quoteQueryTypeList,refParamKinds.getEnumList(),result);
        return mappingType;
    }

    /**
     * Parameters are grouped by foreign key before the metadata queries. For example, (REFERENCE,
     * fk "deptid", trans field T, display "deptname") and (ENUM, fk "status", display
     * "statusname") give {deptid:{T:deptname}} and {status:[statusname]}. Other quote types are
     * ignored.
     */
    public RefParamKinds findQuoteQuery(Class<?> clz,List<RefParam> refParamList) {
        RefParamKinds refParamKinds = new RefParamKinds();
        if(CollectionUtils.isNotEmpty(refParamList)) {
            //RefFK_RefKey
            Map<String,Map<String,String>> fk_ibdKey_setField_Map = new HashedMap();
            Map<String,List<String>> fk_enumKey_setField_Map = new HashedMap();
            for(RefParam refField : refParamList) {
                //参照类型
                if(QuoteType.REFERENCE.equals(refField.getQuoteType())) {
                    // refKey: transType
                    Map<String, String> ibdKey_setField_Map = fk_ibdKey_setField_Map.get(refField.getRefFK());
                    if(ibdKey_setField_Map == null) {
                        ibdKey_setField_Map = new HashMap<>();
                        fk_ibdKey_setField_Map.put(refField.getRefFK(), ibdKey_setField_Map);
                    }
                    // A later parameter with the same foreign key and trans field replaces the
                    // earlier display name.
                    ibdKey_setField_Map.put(refField.getTransFieldName().toString(),refField.getRefDisplayName());
                }
                else if(QuoteType.ENUM.equals(refField.getQuoteType())) {
                    List<String> enumTransList = fk_enumKey_setField_Map.get(refField.getRefFK());
                    if(enumTransList==null) {
                        enumTransList = new ArrayList<>();
                        fk_enumKey_setField_Map.put(refField.getRefFK(),enumTransList);
                    }
                    // Enum display names are appended, so duplicates are kept in order.
                    enumTransList.add(refField.getRefDisplayName());
                }
            }
            List<QuoteQueryType> metaList = metadataDBMetaHelper.queryRefList(clz,fk_ibdKey_setField_Map);
            List<QuoteQueryType> enumMetaList = metadataDBMetaHelper.queryEnumDef(clz,fk_enumKey_setField_Map);
            refParamKinds.setRefList(metaList);
            refParamKinds.setEnumList(enumMetaList);
            return refParamKinds;
        }
        // A null or empty parameter list returns a RefParamKinds on which neither list has been
        // set.
        return refParamKinds;
    }

}
