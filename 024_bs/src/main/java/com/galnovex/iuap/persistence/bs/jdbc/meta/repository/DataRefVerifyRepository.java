/*
 * Blocks removal of a batch of entities while any row in another table still points at them
 * through a foreign key. The batch's metadata type comes from its first element. All referencing
 * entities come from MetadataRepository. For each one, verifyRef counts the rows whose foreign-key
 * column matches any of the batch's primary keys and throws on the first non-zero count.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.repository;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.dao.MetadataDAO;
import com.galnovex.iuap.persistence.bs.jdbc.framework.JdbcContext;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.processor.ColumnProcessor;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataRefVerifyRepository {
	private static final Logger logger = LoggerFactory.getLogger(DataRefVerifyRepository.class);
	
	/**
	 * Does nothing for a null or empty list, or when the type has no referencing entities;
	 * otherwise runs one count query per referencing entity.
	 */
	public  void verifyRef(List<BaseEntity> baseEntityList) throws DAOException {
		if(CollectionUtils.isNotEmpty(baseEntityList)) {
			//1.获取属性关联实体
			BaseEntity type = baseEntityList.get(0);
			// Each key is the foreign-key attribute on the referencing entity, and each value is
			// that entity, whose table is queried below.
			Map<Attribute, Entity> refEntityMap = MetadataRepository.getRefMap(type.getNamespace(), type.getMetaDefinedName());
			if(refEntityMap==null || refEntityMap.isEmpty()) {
				if(logger.isDebugEnabled()) {
					logger.debug("Not find ref relation by entity namespace {} and name {}",type.getNamespace(),type.getMetaDefinedName());
				}
				return;
			}
			Entity sourceEntity = MetadataRepository.findEntity(type.getNamespace(), type.getMetaDefinedName());
			// The primary-key attribute is read from a metadata property, and its name is then
			// used to read each entity's key value by reflection.
			Attribute pkAttribute = (Attribute)sourceEntity.getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
			String pkAttributeName = pkAttribute.getName();
			//2.判断是否被外键关联
			for(Entry<Attribute, Entity> entry : refEntityMap.entrySet()) {
				Entity refEntity = entry.getValue();
				Attribute fkAttr = entry.getKey();
				
				String tableFkFieldName = fkAttr.getFieldName();
				// A fresh parameter list is built for each referencing entity; with 3 entities to
				// remove and 2 referencing tables, this runs 2 queries with 3 bound values each.
				SQLParameter sqlParameter = new SQLParameter();
				for(BaseEntity baseEntity : baseEntityList) {
					sqlParameter.addParam((String)FastBeanHelper.getProperty(baseEntity,pkAttributeName));
				}
				// The IN clause gets one placeholder per collected key, so the placeholder count
				// always equals the number of bound parameters.
				String countRefSQL = SQLHelper.createSQLIn(refEntity.getTableName(), tableFkFieldName, sqlParameter.getParameters().size(), new String[]{"count(*)"});
				MetadataDAO dao = JdbcContext.getMetaDAO();
				Number num = (Number)dao.queryForObject(countRefSQL, sqlParameter, new ColumnProcessor());
				// A null count, for example from no result row, is treated as no references.
				if(num!=null && num.intValue()>0) {
					throw new DAOException("Data had been referenced,remove is forbidden!");
				}
			}
		}
	}

}
