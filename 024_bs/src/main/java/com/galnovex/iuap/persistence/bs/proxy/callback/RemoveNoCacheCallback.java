/*
 * Intercepts a batch delete whose first argument is a list of entities and, before the superclass
 * delete runs, removes child rows for each group of same-typed entities. References are checked,
 * then for every child table its extension rows and its own rows whose foreign key points at one
 * of the parents are deleted. No cache is touched. If any step throws, the superclass delete is
 * not reached.
 */
package com.galnovex.iuap.persistence.bs.proxy.callback;

import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.DataRefVerifyRepository;
import com.galnovex.iuap.persistence.bs.jdbc.meta.type.CascadeTableType;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.jdbc.framework.JdbcSession;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.exception.DbException;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 删除的回调，做了子表数据删除
 * 
 *
 */
public class RemoveNoCacheCallback implements MethodInterceptor {
	private static final Logger logger = LoggerFactory.getLogger(RemoveNoCacheCallback.class);
	/**
	 * jdbc session
	 */
	private JdbcSession session;
	private MetadataDBMetaHelper metadataDBMetaHelper;
	private DataRefVerifyRepository verifyRepository;

	public RemoveNoCacheCallback(JdbcTemplate jdbcTemplate,MetadataDBMetaHelper dbMetaHelper) {
		this.metadataDBMetaHelper = dbMetaHelper;
		this.session = new JdbcSession(jdbcTemplate, metadataDBMetaHelper);
		this.verifyRepository = new DataRefVerifyRepository();
	}

	@Override
	public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
		List<BaseEntity> paramList = (List<BaseEntity>) objects[0];
		if (CollectionUtils.isNotEmpty(paramList)) {
			Map<String, List<BaseEntity>> entityMap = classfiyEntity(paramList);
			for (List<BaseEntity> entityList : entityMap.values()) {
				verifyRepository.verifyRef(entityList);
				BaseEntity type = entityList.get(0);
				List<CascadeTableType> cascadeTableTypeList = metadataDBMetaHelper
						.queryChildrenTable(type);
				if (CollectionUtils.isNotEmpty(cascadeTableTypeList)) {
					SQLParameter sqlParameter = new SQLParameter();
					for (Object obj : entityList) {
						// Parent ids come from the class's primary-key field through
						// FastBeanHelper rather than from metadata, one IN parameter per entity in
						// the group.
						Object id = FastBeanHelper.getProperty(obj, FastBeanHelper.getPKFieldName(obj.getClass()));
						sqlParameter.addParam(id);
					}

					for (CascadeTableType cascadeTableType : cascadeTableTypeList) {
						if (logger.isDebugEnabled()) {
							logger.debug("Start to create delete sql by entity {}", cascadeTableType);
						}
						String tablename = cascadeTableType.getMainTablename();
						String fkName = cascadeTableType.getFkColumnName();
						//如果有ext表删除，需要处理ext
						removeExtTableRecodes(sqlParameter, cascadeTableType, tablename, fkName);
						// Child rows are deleted by foreign key against the parent ids, with one
						// placeholder per parent.
						String deleteSQL = SQLHelper.createDeleteIn(tablename, fkName,
								sqlParameter.getParameters().size());
						int removedRows = session.executeSingleUpdate(deleteSQL, sqlParameter);
						if (logger.isDebugEnabled()) {
							logger.debug("Remove {} recode from child table {}", removedRows, tablename);
						}
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Table {} is not children table", FastBeanHelper.getTableName(type.getClass()));
					}
				}
			}
		}

		// The parent delete runs last, after child and extension rows of every group are gone.
		return methodProxy.invokeSuper(o, objects);
	}


	private Map<String,List<BaseEntity>> classfiyEntity(List<BaseEntity> paramList){
		Map<String,List<BaseEntity>> entityMap = new HashMap<>();
		for(BaseEntity baseEntity :  paramList){
			// The grouping key is the namespace followed directly by the meta name.
			String nsAndName = new StringBuilder(String.valueOf(baseEntity.getNamespace())).append(baseEntity.getMetaDefinedName()).toString();
			List<BaseEntity> entityList = entityMap.get(nsAndName);
			if(entityList == null){
				entityList = new ArrayList<>();
				entityMap.put(nsAndName, entityList);
			}

			entityList.add(baseEntity);
		}
		return entityMap;
	}

	private void removeExtTableRecodes(SQLParameter sqlParameter, CascadeTableType cascadeTableType, String tablename, String fkName) throws DbException {
		if(cascadeTableType.hasExtTable()){
			String pkColumnName = cascadeTableType.getPkColumnName();
			// The subquery selects child primary keys by the parents' foreign key values, so the
			// same sqlParameter binds the outer DELETE unchanged, e.g. parents p1 and p2 fill the
			// subquery's two placeholders.
			String selectSQL = SQLHelper.createSQLIn(tablename, fkName,
					sqlParameter.getParameters().size(), new String[] { pkColumnName });
			StringBuilder builder = new StringBuilder();
			builder.append("DELETE FROM ").append(cascadeTableType.getExtTablename()).append(" WHERE ").append(pkColumnName).append(" in (").append(selectSQL).append(")");
			int removedExtRows = session.executeSingleUpdate(builder.toString(), sqlParameter);
			if(logger.isDebugEnabled()){
				logger.debug("Remove {} recode from child ext table {}", removedExtRows, cascadeTableType.getExtTablename());
			}
		}
	}
}
