/*
 * Builds one select statement from a tree of DASNode objects and a QuerySession. Callers drive it
 * in stages. generateFromPartByRootNode walks the tree from the root and writes the from clause
 * with its left joins. generateSelectPart runs per selected leaf and adds the columns of that
 * leaf's parent. generateConditionPart renders the session's criteria using the path-to-node map
 * and the shared SQLParameter. generateSQLs then joins these parts into resultSQL. Because the
 * stages share state through instance fields, one generator serves one query and generateSQLs must
 * run last.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.db.QueryProcessorUtils;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.bs.jdbc.meta.type.RelationType;
import com.galnovex.iuap.persistence.bs.jdbc.meta.util.MetadataSPIUtils;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.metadata.spi.Attribute;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询的SQL生成器
 * 
 */
final class QuerySQLGenerator {
	private static final Logger logger = LoggerFactory.getLogger(QuerySQLGenerator.class);


	// 用于查询需要select的字段
	private Map<String, StringBuffer> selectPartMap = new HashMap<String, StringBuffer>();

	// 用于generate from 片段
	private Map<String, StringBuffer> fromPartMap = new HashMap<String, StringBuffer>();

	// 用于保存from表名
	private StringBuffer fromPart = new StringBuffer();

	/**
	 * Holds both table names and aliases, including _ext aliases, already placed in the from
	 * clause, so each alias is joined only once.
	 */
	private Set<String> joinSet = new HashSet<String>();

	private Map<String, StringBuffer> joinPartMap = new HashMap<String, StringBuffer>();

	// 排序片段
	private StringBuffer orderPart = null;

	// 条件片段
	private StringBuffer conditionPart = null;

	// 查询条件
	private QuerySession querySession = null;

	/**
	 * Path-to-node lookup passed to every criterion. This class never adds to it, so it must be
	 * filled through the getter before generateConditionPart runs.
	 */
	private Map<String,DASNode> pathQueryTreeNodeMap = new HashMap<String,DASNode>();

	private Map<String,String> aliasTableNameMap = new HashMap<>();
	//结果生成分析结果时，能够定位到别名和属性的map关系
	private Map<Integer,String> aliasPathMap = new HashMap<Integer, String>();

	private Map<String,String> extendTableNameMap = new HashMap<>();

	private boolean allowTableRepeated = false;

	private String resultSQL = "";

	/**
	 * One parameter object is handed to every criterion in generateConditionPart. Any replacement
	 * through setSqlParameter must happen before that call.
	 */
	private SQLParameter sqlParameter = new SQLParameter();

	//是否增加主键
	private boolean withPKColumn = false;

	/**
	 * withIN decides whether generateSelectPart adds the hidden root primary key column.
	 */
	public QuerySQLGenerator(QuerySession querySession, boolean withIN) {
		this.querySession = querySession;
		this.withPKColumn = withIN;
	}

	/**
	 * Assembles "select [distinct] groups from fromPart [where conditions]". The groups come in
	 * HashMap iteration order, not in the order generateSelectPart ran.
	 */
	public void generateSQLs() {
		resultSQL = "";
		StringBuffer commonSQLPart = new StringBuffer();
		// select
		 commonSQLPart.append("select ");
		if(querySession.isDistinct()){
			commonSQLPart.append(" distinct ");
		}

		for(String tableAlias:getSelectPartMap().keySet()){
			commonSQLPart.append(getSelectPartMap().get(tableAlias)).append(",");
		}
		// Removes the comma left after the last group, so it expects at least one group from
		// generateSelectPart.
		commonSQLPart.deleteCharAt(commonSQLPart.length()-1);

		// from
		commonSQLPart.append(" from ");
		commonSQLPart.append(fromPart);

		// 加上条件
		appendWhereCond(commonSQLPart,false);
		resultSQL = commonSQLPart.toString();

		if (logger.isDebugEnabled()) {
			logger.debug("result sqls are {}",commonSQLPart);
		}
	}
	public String getResultSQL(){
		return resultSQL;
	}

	public Map<String,String> getAliasTableNameMap(){
		return aliasTableNameMap;
	}

	public Map<Integer,String> getAliasPathMap(){
		return aliasPathMap;
	}

	private void appendWhereCond(StringBuffer sqlBuf, boolean bMdTable) {
		// Null or empty conditions add no where keyword at all, so a query without conditions
		// stays valid.
		if (conditionPart != null && conditionPart.length() != 0) {
			sqlBuf.append(" where ").append(conditionPart);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("No condition");
			}
		}
	}

	private void appendOrderBySQL(StringBuffer sqlBuf) {
		if (orderPart != null && orderPart.length() > 0) {
			sqlBuf.append(" order by ").append(orderPart);
		}
	}
	private Map<String, StringBuffer> getSelectPartMap() {
		return selectPartMap;
	}
	private Map<String, StringBuffer> getFromPartMap(){
		return fromPartMap;
	}
	private Map<String, StringBuffer> getJoinPartMap(){
		return joinPartMap;
	}

	public Map<String, DASNode> getPathQueryTreeNodeMap(){
		return pathQueryTreeNodeMap;
	}

	/**
	 * 生成当前节点对应的select部分<br>
	 * 假定select的每个字段属性为其叶子节点，select的属性必须完整 <br>
	 * 
	 * @param treeNode
	 * @param rootNode
	 */
	public void generateSelectPart(DASNode treeNode,DASNode rootNode) {
		// The select group belongs to the leaf's parent, whose alias prefixes every column. The
		// passed leaf only locates that parent.
		treeNode = (DASNode)treeNode.getParent();
		int nChild = treeNode.getChildCount();
		String tableAliasName = treeNode.getTableAliasName();
		// There is one group per parent alias. Later leaves under the same parent return here,
		// because the first call already emitted all the selected siblings.
		if(getSelectPartMap().containsKey(tableAliasName)){
			return;
		}
		StringBuffer selectPart = new StringBuffer();
		for (int i = 0; i < nChild; i++) {
			DASNode childNode = (DASNode) treeNode.getChildAt(i);
			// Only children marked both as a path end and as selected become columns. A dynamic
			// attribute with a non-empty dynamic table reads from the parent's extension alias,
			// e.g. t1_ext instead of t1.
			if (childNode.isBeLastNode() && childNode.isBeSelectNode()) {
				String curTableName = tableAliasName;
				if(childNode.getNodeAttribute().isDynamic()){
					String attrTableName = childNode.getNodeAttribute().getDynamicTable();
					if(StringUtils.isNotEmpty(attrTableName)){
						curTableName = ((DASNode)(childNode.getParent())).getDynamicTableAlias();
					}
				}
				dealSelectPart(selectPart, curTableName, childNode.getNodeAttribute().getFieldName(), childNode.getFullPath());
			}
		}

		// 增加一个隐藏的主键字段: 根节点别名.主键 as pk__t0
		if (withPKColumn && getSelectPartMap().isEmpty()) {
			Attribute pkAttr = (Attribute) rootNode.getRootBean().getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
			String pkColumnName = pkAttr.getFieldName();
			// With root index 0 and key column id, this yields "t0.id as pk__t0", with a leading
			// comma when the group already has columns.
			selectPart.append(new StringBuilder(selectPart.length() > 0 ? "," : "").append(rootNode.getTableAliasName()).append(".").append(pkColumnName).append(
					" as ").append("pk__t0").toString());
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Generat select part is {}", selectPart.toString());
		}

		getSelectPartMap().put(tableAliasName, selectPart);
	}
	private void dealSelectPart(StringBuffer selectPart, String tableAliasName,
								String colName, String fullPath) {
		if (selectPart.length() > 0) {
			selectPart.append(",");
		}
		// Each column is written as alias.column with a projection alias from QueryProcessorUtils.
		// That call receives aliasPathMap, which lets results be traced back to fullPath.
		selectPart.append(tableAliasName).append(".").append(colName).append(
				" as ").append(QueryProcessorUtils.toProjectionAlias(fullPath,aliasPathMap));
	}

	/**
	 * 递归生成当前节点及其子节点的from/join片段
	 */
	public void generateFromPartByRootNode(DASNode treeNode) {
		DASNode parentNode = treeNode;
		String tableAliasName = treeNode.getTableAliasName();
		Attribute curAttribute = treeNode.getNodeAttribute();

		// This branch handles an alias seen before. Every fromPartMap entry is the same fromPart
		// buffer, so the code splits the whole from clause on commas. If no piece equals the
		// attribute's table name, it appends ",table" and returns without recursing.
		if (getFromPartMap().get(tableAliasName)!=null){
			String lastTableName = MetadataSPIUtils.getTableName(curAttribute);
			if(StringUtils.isNotEmpty(lastTableName)){
				boolean containsCurTable = false;
				String[] pathTables = getFromPartMap().get(tableAliasName).toString().split(",");
				for(String temName:pathTables){
					if(lastTableName.equals(temName)){
						containsCurTable = true;
						break;
					}
				}
				if(!containsCurTable){
					getFromPartMap().get(tableAliasName).append(",").append(lastTableName);
				}
			}

			return;
		}
		// Marks the alias as handled before recursion, which stops the walk from re-entering it.
		getFromPartMap().put(tableAliasName, fromPart);

		// Only the root contributes "table alias" at the start; every other table enters through a
		// left join below.
		if (parentNode.isRoot()) { // 若为根节点,则增加根节点的FROM 片段
			fromPart.append(parentNode.getTableName()).append(" ").append(parentNode.getTableAliasName());
			joinSet.add(parentNode.getTableName());
		}

		// preNode is never reassigned, so it always equals the parent whose children are being
		// joined.
		DASNode preNode = parentNode;
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			// 对其子节点进行处理
			DASNode curNode = (DASNode) parentNode.getChildAt(i);
			String dynamicTableName = curNode.getNodeAttribute().getDynamicTable();//优先将动态属性处理完
			// An extension table is joined only for dynamic attributes whose table differs from
			// the root bean's table. joinSet limits this to once per parent alias.
			boolean isExtTable = StringUtils.isNotEmpty(dynamicTableName) && curNode.getNodeAttribute().isDynamic() && !parentNode.getRootBean().getTableName().equals(dynamicTableName);
			// For parent index 1 this writes "left join extTable t1_ext on t1.pk=t1_ext.extId".
			// The key column comes from the root bean's primary key attribute, and extId from its
			// QUERY_EXT_TABLE_PK property.
			if (isExtTable && !joinSet.contains(preNode.getDynamicTableAlias())) {
				String extTableId = (String) preNode.getRootBean().getProperty("QUERY_EXT_TABLE_PK");
				joinSet.add(preNode.getDynamicTableAlias());
				fromPart.append(" left join ");
				//主表与扩展表关联
				fromPart.append(dynamicTableName).append(" ").append(preNode.getDynamicTableAlias());
				Attribute pkAttr = (Attribute) preNode.getRootBean().getProperty("QUERY_ABSTRACTELEMENT_PROPERTY_KEY_PKEY");
				String pkColumnName = pkAttr.getFieldName();
				fromPart.append(" on ").append(preNode.getTableAliasName()).append(".").append(pkColumnName).append("=")
						.append(preNode.getDynamicTableAlias()).append(".").append(extTableId);
			}

			// A leaf, read through its parent's alias, or a node on the extension table needs no
			// join. Node joins are tracked by alias, so a second path to the same table
			// gets its own join.
			if (!isExtTable && !curNode.isLeaf() && !joinSet.contains(curNode.getTableAliasName())) {
				// Adds both the child's alias and the parent's table name to joinSet before
				// writing the join.
				joinSet.add(curNode.getTableAliasName());
				joinSet.add(preNode.getTableName());
				fromPart.append(" left join ");
				fromPart.append(curNode.getTableName()).append(" ").append(curNode.getTableAliasName());
				if (logger.isDebugEnabled()) {
					logger.debug("parentNode is {},curNode is {}", preNode, curNode);
				}
				//获取两个节点树的关联关系
				RelationType relation = MetadataRepository.findAssocation(preNode, curNode);
				if (relation == null) {
					throw new IllegalArgumentException(
							new StringBuilder("Assocation info by startnode[").append(curNode).append("],endNode[").append(preNode)
									.append("] not found!").toString());
				}
				// The join direction depends on which side holds the parent's table. If the
				// relation starts at the parent, the condition is
				// parent.startField=child.endField; otherwise it is
				// child.startField=parent.endField. A dynamic attribute on the parent's side
				// switches the parent alias to its _ext alias.
				if (relation.getStartEntity().getTableName().equals(preNode.getTableName())) {
					String startTableAlias = relation.getStartAttribute().isDynamic() ? preNode
							.getDynamicTableAlias() : preNode.getTableAliasName();
					fromPart.append(" on ").append(startTableAlias).append(".")
							.append(relation.getStartAttribute().getFieldName())
							.append("=").append(curNode.getTableAliasName()).append(".")
							.append(relation.getEndAttribute().getFieldName());
				}else{
					String startTableAlias = relation.getEndAttribute().isDynamic() ? preNode
							.getDynamicTableAlias() : preNode.getTableAliasName();
					fromPart.append(" on ").append(curNode.getTableAliasName()).append(".")
							.append(relation.getStartAttribute().getFieldName())
							.append("=").append(startTableAlias).append(".")
							.append(relation.getEndAttribute().getFieldName());
				}
			}
			// Records the parent's own alias in its fromPartGenedSet on each child iteration.
			parentNode.getFromPartGenedSet().add(tableAliasName);
			/**
			 * 终端节点下 不再找子节点
			 * 例如:customer.customerstore.apartment 字段
			 * 由于customer.customerstore.apartment.apartemntno的存在 customer.customerstore
			 * 也包一份关联字段 导致重复关联
			 * 解决方案:此节点是业务端点 不查找此端点之下的关系
			 */
			if (!curNode.isLeaf()) {
				generateFromPartByRootNode(curNode);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Generat from part: {}", fromPart);
		}
	}


	/**
	 * Joins all criteria with " and ". With no criteria, conditionPart stays empty and
	 * appendWhereCond omits where. Repeated calls keep appending to the same buffer.
	 */
	public void generateConditionPart() {
		if (conditionPart == null) {
			conditionPart = new StringBuffer();
		}
		List<ICriterion> conCrtList = querySession.getConditionCriterionList();
		for (Iterator<?> iterator = conCrtList.iterator(); iterator.hasNext();) {
			ICriterion criterion = (ICriterion) iterator.next();
			conditionPart.append(criterion.toSqlString(getPathQueryTreeNodeMap(),sqlParameter));
			if (iterator.hasNext()) {
				conditionPart.append(" and ");
			}
		}

	}
	public void setAllowTableRepeated(boolean allowTableRepeated) {
		this.allowTableRepeated = allowTableRepeated;
	}
	public boolean isAllowTableRepeated() {
		return allowTableRepeated;
	}
	public SQLParameter getSqlParameter() {
		return sqlParameter;
	}
	public void setSqlParameter(SQLParameter sqlParameter) {
		this.sqlParameter = sqlParameter;
	}
	
}
