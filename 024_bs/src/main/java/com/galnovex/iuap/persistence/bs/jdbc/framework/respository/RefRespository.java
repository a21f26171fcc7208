/*
 * Loads reference or enum data for one cache category into RefType objects keyed by id. For
 * REFERENCE categories it reads rows by primary key with an IN query through JdbcSession. It takes
 * each row's id, pid, code and name from the category's field mapping, or from default attribute
 * names. For ENUM categories it builds the same shape from enum items returned by the metadata
 * helper. An empty id list, a blank enum id, an unknown quote type or a DbException all lead to an
 * empty map.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.respository;

import com.galnovex.iuap.persistence.bs.cache.type.CacheCategoryType;
import com.galnovex.iuap.persistence.bs.cache.type.RefType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.QuoteTransField;
import com.galnovex.iuap.persistence.bs.jdbc.framework.QuoteType;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteQueryType;
import com.galnovex.iuap.persistence.bs.util.DBMetaHelper;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.JdbcSession;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.processor.BeanListProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.EnumItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 *
 * 基于JDBC方式构造,参照存储的操作类
 *
 *
 */
public class RefRespository {
    private static final Logger logger = LoggerFactory.getLogger(RefRespository.class);

    /**
     * Executes the IN query and maps rows to beans of the category's class.
     */
    private JdbcSession jdbcSession;
    private MetadataDBMetaHelper metadataDBMetaHelper;

    public RefRespository(JdbcTemplate jdbcTemplate, DBMetaHelper dbMetaHelper) {
        this.jdbcSession = new JdbcSession(jdbcTemplate, dbMetaHelper);
        this.metadataDBMetaHelper = new MetadataDBMetaHelper();
    }

    /**
     * 按cacheCategoryType查询参照或枚举数据
     *
     * @return 以id为键的参照对象映射，查询不到时为空映射
     */
    public Map<Object, RefType> getRef(CacheCategoryType cacheCategoryType) {
        if (QuoteType.REFERENCE.equals(cacheCategoryType.getQuoteType())) {
            List<String> refIdList = cacheCategoryType.getRefIdList();
            // With no ids, the method only logs and falls through to the empty map.
            if (CollectionUtils.isNotEmpty(cacheCategoryType.getRefIdList())) {
                // Duplicates are removed so the placeholder count matches the parameters; ids
                // ["a","b","a"] give an IN list of two placeholders.
                Set<String> idSet = new HashSet<>();
                idSet.addAll(refIdList);
                Class clz = cacheCategoryType.getClz();
                //获取表名
                String tableName = FastBeanHelper.getTableName(clz);
                String sql = SQLHelper.createSQLIn(tableName, FastBeanHelper.getPkColumn(clz), idSet.size());

                SQLParameter sqlParameter = new SQLParameter();
                // Set iteration order is arbitrary, which is harmless because every parameter
                // lands in the same IN list.
                for (Object id : idSet)
                    sqlParameter.addParam(id);
                try {
                    List<BaseEntity> resultList = (List<BaseEntity>) jdbcSession.executeQuery(sql, sqlParameter, new BeanListProcessor(clz));
                    if (logger.isDebugEnabled())
                        logger.debug("IBDObject List is {}", resultList);
                    //得到字段转换类型的映射
                    Map<String, QuoteQueryType> refMap = cacheCategoryType.getRefFieldNameMap();
                    Map<Object, RefType> refTypeMap = new HashMap<>();
                    for (BaseEntity entity : resultList) {
                        QuoteQueryType idQueryType = refMap.get(QuoteTransField.ID.toString());
                        QuoteQueryType pidQueryType = refMap.get(QuoteTransField.PID.toString());
                        QuoteQueryType nameQueryType = refMap.get(QuoteTransField.NAME.toString());
                        QuoteQueryType codeQueryType = refMap.get(QuoteTransField.CODE.toString());
                        // A part with no mapping is read from the plain attribute "id", "pid",
                        // "code" or "name". For example, a NAME mapping with dest field
                        // "dept_name" takes the name from attribute dept_name.
                        RefType refType = new RefType(entity.getAttribute(idQueryType == null ? "id" : idQueryType.getDestFieldName())
                                , entity.getAttribute(pidQueryType == null ? "pid" : pidQueryType.getDestFieldName())
                                , entity.getAttribute(codeQueryType == null ? "code" : codeQueryType.getDestFieldName())
                                , entity.getAttribute(nameQueryType == null ? "name" : nameQueryType.getDestFieldName()));
                        // Rows whose id value is equal overwrite each other, so the last one wins.
                        refTypeMap.put(refType.getId(),refType);
                    }

                    if (logger.isDebugEnabled())
                        logger.debug("Trans to refType is {}", refTypeMap);
                    return refTypeMap;
                } catch (DbException e) {
                    logger.error("Fail to find ref type [" + clz.getName() + "] by id [" + refIdList + "]", e);
                }
            }
            else {
                if (logger.isDebugEnabled())
                    logger.debug("Fail to find ref type [" + cacheCategoryType.getClz().getName() + "] because idlist is empty [" + refIdList + "]");
            }
        } else if (QuoteType.ENUM.equals(cacheCategoryType.getQuoteType())) {
            if(StringUtils.isNotBlank(cacheCategoryType.getEnumClzId())) {
                String clzId = cacheCategoryType.getEnumClzId();
                List<EnumItem> itemList = metadataDBMetaHelper.queryEnum(clzId);
                Map<Object,RefType> refTypeMap = new HashMap<>();
                for(EnumItem enumItem : itemList) {
                    // Enum value becomes the id, pid is empty, resid fills the code slot and the
                    // display text is the name.
                    RefType refType = new RefType(enumItem.getEnumValue(),"",enumItem.getResid(),enumItem.getEnumDisplay());
                    refTypeMap.put(refType.getId(),refType);
                }
                if (logger.isDebugEnabled())
                    logger.debug("Fail to find enum type [" + cacheCategoryType.getEnumClzId() + "] ");
                return refTypeMap;
            }
            else {
                if (logger.isDebugEnabled())
                    logger.debug("Fail to find enum type [" + cacheCategoryType.getEnumClzId() + "] ");
            }
        }
        // Reached for empty ids, a blank enum id, a caught DbException or a quote type that is
        // neither REFERENCE nor ENUM.
        return new HashMap<>();
    }

    private void sendToCache(String tableName, Map<Object, RefType> refTypeMap) {

    }
}
