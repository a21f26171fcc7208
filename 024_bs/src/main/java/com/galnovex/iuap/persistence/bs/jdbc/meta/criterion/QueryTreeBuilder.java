/*
 * Turns a QuerySession into a tree of DASNode objects, one per path segment, and prepares the SQL
 * from that tree. The constructor finds the root Entity, builds the root node and creates a
 * QuerySQLGenerator that shares its alias-to-table and path-to-node maps with this builder.
 * addSelectPath, addConditionPath and addOrderPath walk each dotted path against
 * MetadataRepository metadata. They reuse nodes already stored under the same full path, create
 * the rest, and collect the leaf nodes. generateCommonSQLs has to follow the path calls, because
 * it builds the select part from the collected select leaves, then the from part from the root
 * node, then the conditions, and finally asks the generator for the statements.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

import com.galnovex.iuap.persistence.bs.jdbc.meta.exception.MetaDataRuntimeException;
import com.galnovex.iuap.persistence.bs.jdbc.meta.repository.MetadataRepository;
import com.galnovex.iuap.persistence.bs.jdbc.meta.util.MDUtil;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.vo.pub.util.StringUtil;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;
import com.galnovex.metadata.spi.ITypeEnum;
import com.galnovex.metadata.spi.service.MetaDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：查询树构造器，根据查询会话构造查询关系树、查询SQL
 * <p>
 * 根据查询的属性构造出相应的查询关系树，并生成查询SQL语句。
 *
 */
final class QueryTreeBuilder {
    private static final Logger logger = LoggerFactory.getLogger(QueryTreeBuilder.class);

    /**
     * 查询实体根节点信息
     */
    private Entity rootBean = null;
    /**
     * 第一个DASNode节点
     */
    private DASNode rootNode = null;


    /**
     * 节点序号计数器
     */
    private int nCount = 0;


    /**
     * sql构造器
     */
    private QuerySQLGenerator sqlGenerator = null;

    /**
     * 需要输出的属性路径所对应的DASNode的结尾节点集合
     */
    private List<DASNode> selectLastNodes = new ArrayList<DASNode>();
    /**
     * 条件路径的结尾节点集合
     */
    private List<DASNode> conAndOrderLastNodes = new ArrayList<DASNode>();

    /**
     * 自定义参数集合
     */
    private Map<String, Object> userdata = null;


    //路径类型
    private final static int SELECT_PATH = 0;
    /**
     * Condition and order paths are handled alike: only their leaf nodes are gathered, and they
     * are never marked as select nodes.
     */
    private final static int CONDITION_PATH = 1;
    private final static int ORDER_PATH = 2;

    /**
     * 根据查询会话创建查询SQL构造器
     *
     * @param session
     * @param withIN
     */
    public QueryTreeBuilder(QuerySession session, boolean withIN) {
        /*
         * 获取根查询实体类
         */
        this.rootBean = MetadataRepository.findEntity(session.getEntityType().getNamespace(), session.getEntityType().getName());
        // The root node has no parent and no index; its class may be null when the session was
        // built from an EntityType.
        rootNode = new DASNode(rootBean.getName());
        rootNode.setRootBean(rootBean);
        rootNode.setTableName(rootBean.getTableName());
        rootNode.setRootClz(session.getRootClz());
        rootNode.setParent(null);
        // Keeps the session's map reference, so setUserData(key, value) on the builder writes into
        // the session's map when one exists.
        setUserData(session.getUserdata());
        // Must come after the root node is set up, because initSqlGenerator reads the root's table
        // alias and table name.
        initSqlGenerator(session, withIN);
    }

    private void initSqlGenerator(QuerySession session, boolean withIN) {
        sqlGenerator = new QuerySQLGenerator(session, withIN);
        // Registers the root table's alias so that the from part can resolve it like any other
        // node.
        getSqlGenerator().getAliasTableNameMap().put(
                rootNode.getTableAliasName(), rootNode.getTableName());
    }

    /**
     * 根据树生成SQL
     */
    public void generateCommonSQLs() {
        // Select, from and condition parts are prepared first; generateSQLs then assembles the
        // statements from them.
        initGenarator();
        getSqlGenerator().generateSQLs();
    }

    /**
     * 返回SQL构造器
     *
     * @return
     */
    public QuerySQLGenerator getSqlGenerator() {
        return sqlGenerator;
    }


    /**
     * 添加属性路径
     *
     * @param paths
     */
    public void addSelectPath(List<String> paths) {
        // Select leaves are the only nodes that later produce select columns.
        createQueryTreeNode(paths, SELECT_PATH);
    }


    /**
     * 添加查询条件路径
     *
     * @param paths
     */
    public void addConditionPath(List<String> paths) {
        createQueryTreeNode(paths, CONDITION_PATH);
    }

    /**
     * 添加排序条件路径
     *
     * @param paths
     */
    public void addOrderPath(List<String> paths) {
        createQueryTreeNode(paths, ORDER_PATH);
    }


    /**
     * 初始化设置sqlGenerator
     */
    private void initGenarator() {
        if (logger.isDebugEnabled())
            logger.debug("selectLastNodes are {}", selectLastNodes);
        for (DASNode treeNode : selectLastNodes) {
            // Repeated tables are allowed only while one select leaf's part is generated; the flag
            // is reset so later from and condition generation runs with it off.
            getSqlGenerator().setAllowTableRepeated(true);
            getSqlGenerator().generateSelectPart(treeNode, rootNode);
            getSqlGenerator().setAllowTableRepeated(false);
        }
        for (DASNode node : conAndOrderLastNodes) {
        }
        // The from part is derived from the whole tree under the root node, so it covers select,
        // condition and order nodes.
        getSqlGenerator().generateFromPartByRootNode(rootNode);
        getSqlGenerator().generateConditionPart();
    }


    /**
     * 根据路径集合构建相应树节点
     *
     * @param paths
     * @param type  标识路径类型是属性路径、条件路径、排序路径
     */
    private void createQueryTreeNode(List<String> paths, int type) {
        for (String path : paths) {
            // 以.分割path
            String[] tokens = splitPath(path);
            StringBuffer fullPath = new StringBuffer();
            // Every path is resolved from the root node and root entity, never from a previous
            // path's end.
            DASNode preNode = rootNode;
            Entity curBean = rootBean;
            // 格式是bean1.attr1.attr2或者attr1.attr2
            for (int i = 0; i < tokens.length; i++) {
                boolean bLast = (i == tokens.length - 1);
                final String pathName = tokens[i];
                // fullPath grows one segment at a time, e.g. for org.code it is org and then
                // org.code; each prefix is the key for reusing nodes.
                fullPath.append(pathName);
                // A null entity means the previous segment ended in a simple, enum or unresolved
                // custom type, e.g. name.x fails on x when name is a simple field.
                if (curBean == null) {
                    throw new MetaDataRuntimeException(
                            new StringBuilder().append("路径错误!简单类型下不能继续挂子结点 ,")
                                    .append("路径:").append(fullPath).toString());
                }

                // Both attribute lists are searched; an attribute in both simply appears twice,
                // and the first match wins.
                List<Attribute> attributeList = new ArrayList<>();
                attributeList.addAll(curBean.getAttributeList().getAttributes());
                attributeList.addAll(curBean.getAllAttributeList().getAttributes());

                /*
                 * 比较属性名称是否相同获取属性
                 */
                Attribute attr = (Attribute) CollectionUtils.find(attributeList,
                        new Predicate() {

                            @Override
                            public boolean evaluate(Object o) {
                                // Each attribute is matched on its name or its field name in a
                                // single pass, so the first attribute in list order that matches
                                // either one is chosen.
                                if (pathName.equals(((Attribute) o).getName()))
                                    return true;
                                else {
                                    if (logger.isDebugEnabled())
                                        logger.debug("Attribute not found by name,try to find by fieldname. property name is {}", pathName);
                                    return pathName.equals(((Attribute) o).getFieldName());
                                }
                            }
                        });
                // No match means the path does not fit the model; the message shows the path up to
                // the failing segment.
                if (attr == null) {
                    throw new MetaDataRuntimeException(new StringBuilder().append(" 根据路径无法得到对应的属性,路径与模型不符 !")
                            .append("路径:").append(fullPath.toString()).toString());
                }

                // 计算属性不可用
                if (attr.isCalculation())
                    throw new MetaDataRuntimeException(new StringBuilder().append("路径里包含计算属性( 模型里存在但是数据库里不存在的属性 )，无法取数!")
                            .append("计算属性:").append(attr.getName()).toString());

                DASNode newNode = null;

                // Nodes are shared between paths through the generator's path-to-node map, so
                // select and condition paths with a common prefix reuse one join.
                newNode = getSqlGenerator().getPathQueryTreeNodeMap().get(fullPath.toString());
                if (newNode != null) {
                    // An existing intermediate node cannot serve as a leaf: e.g. after dept.name
                    // created dept as non-leaf, a later path dept builds a new dept node that
                    // replaces the map entry.
                    if (!newNode.isBeLastNode() && bLast) {
                        newNode = null;
                    }
                }
                /*
                 * 创建DASNode节点
                 */
                if (newNode == null) {
                    // Indices start at 1 because nCount is pre-incremented; the root node gets
                    // none.
                    newNode = new DASNode(attr);
                    newNode.setIndex(++nCount);
                    preNode.add(newNode);
                    newNode.setParent(preNode);
                    newNode.setFullPath(fullPath.toString());
                    newNode.setRootBean(curBean);
                    // The class and table first come from the owning entity; reference, bean,
                    // collection and custom types replace them in dealBasedOnMetaData.
                    newNode.setRootClz(FastBeanHelper.findClzByName(curBean.getFullClassName()));


                    // A dynamic attribute with a table name reads from that table instead of the
                    // owner's table.
                    if (attr.isDynamic() && StringUtils.isNotEmpty(attr.getDynamicTable())) {
                        newNode.setTableName(attr.getDynamicTable());
                    } else {
                        newNode.setTableName(newNode.getRootBean().getTableName());
                    }

                    //根据属性的元数据类型处理节点，获取下一级实体
                    curBean = dealBasedOnMetaData(fullPath, attr, newNode,
                            bLast);

                    //将实体表别名map放入该sql生成器
                    if (newNode.getTableName() != null) {
                        // Only nodes with a known table get an alias entry, so the from part can
                        // only join those tables.
                        getSqlGenerator().getAliasTableNameMap().put(
                                newNode.getTableAliasName(),
                                newNode.getTableName());
                    }
                } else {
                    try {
                        // A reused node already carries its metadata, so only the next entity is
                        // looked up; any failure is wrapped in MetaDataRuntimeException.
                        curBean = findRefEntityByAttr(attr, bLast);
                    } catch (Throwable e) {
                        throw new MetaDataRuntimeException("查找属性类型错误："
                                + e.getMessage(), e);
                    }

                }

                //将属性路径、条件路径、排序路径生成的节点放入相应的list集合中
                collectNeededNodes(type, newNode);

                // The dot is appended only between segments, so keys never end with a dot.
                if (!bLast)
                    fullPath.append(".");
                // 作为下一级节点的父节点
                preNode = newNode;
            }

        }
    }

    /**
     * 根据路径类型构建属性路径树和条件路径树
     *
     * @param type
     * @param newNode
     */
    private void collectNeededNodes(int type, DASNode newNode) {
        // 存放已经生成的节点
        getSqlGenerator().getPathQueryTreeNodeMap().put(newNode.getFullPath(),
                newNode);
        // The map entry has already been written or overwritten with this node's full path before
        // its type is checked.
        switch (type) {
            case SELECT_PATH:
                // Every node on a select path is marked, intermediate ones included, but only
                // leaves go into selectLastNodes.
                newNode.setBeSelectNode(true);
                // 设置属性对应的最后一节的结点，之后方便进行解析生成sql。由于条件路径不需要进行解析生成select语句，因此不需添加相应的结点到最后一节的
                // selectLastNodes结点列表中
                if (newNode.isBeLastNode()) {
                    selectLastNodes.add(newNode);
                }
                break;
            case CONDITION_PATH:
            case ORDER_PATH:
                // Leaf status comes from dealBasedOnMetaData for new nodes; reused nodes keep the
                // flag they were created with.
                if (newNode.isBeLastNode()) {
                    conAndOrderLastNodes.add(newNode);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 根据属性类型Integer.parseInt(iTypeEnum.type)，获取实体对象
     *
     * @param fullPath
     * @param attr
     * @param newNode
     * @param beLast
     * @return
     */
    @SuppressWarnings("unchecked")
    private Entity dealBasedOnMetaData(StringBuffer fullPath, Attribute attr,
                                       DASNode newNode, boolean beLast) {

        // Returns the entity the next segment is resolved against, or null when the path cannot
        // continue.
        Entity curBean = null;
        ITypeEnum iTypeEnum = ITypeEnum.getTypeEnum(attr.getFieldType());// 获得代表属性类型的枚举值
        // The enum's type string must parse as an integer; otherwise Integer.parseInt throws
        // NumberFormatException.
        int attrType = Integer.parseInt(iTypeEnum.type);
        if (MDUtil.isCustom(attrType)) { // 如果是自定义类型，需要找到对应关联IBean

            // Custom and freedom types both resolve through getIBeanByID, and the result is stored
            // under CUSTEM_TYPE even when it is null.
            curBean = dealWithUserDefItem(attr, newNode, beLast, fullPath);
            newNode.setProperty("CUSTEM_TYPE", curBean);

        } else if (MDUtil.isFreedom(attrType)) { // 如果是自由项类型，需要找到对应关联IBean

            curBean = dealWithFreeItem(attr, newNode, beLast, fullPath);
            newNode.setProperty("CUSTEM_TYPE", curBean);

        } else if (MDUtil.isSimplePrimitiveType(attrType)
                || MDUtil.isEnumType(attrType)) {

            // Simple and enum attributes are always leaves; curBean stays null, so any further
            // segment fails the null check.
            newNode.setBeLastNode(true);

        } else if (MDUtil.isRefType(attrType)) {
            // The node now points at the referenced entity's table and class; a reference may end
            // a path, in which case it is a leaf.
            curBean = MetadataRepository.findEntity(attr.getTypeName());

            newNode.setRootBean(curBean);
            newNode.setTableName(curBean.getTableName());
            newNode.setRootClz(FastBeanHelper.findClzByName(curBean.getFullClassName()));


            newNode.setBeLastNode(beLast);
        } else if (MDUtil.isMDBean(attrType)) {
            // Bean attributes join like references but cannot end a path.
            curBean = MetadataRepository.findEntity(
                    attr.getTypeName());
            newNode.setRootBean(curBean);
            newNode.setTableName(curBean.getTableName());
            newNode.setRootClz(FastBeanHelper.findClzByName(curBean.getFullClassName()));

            if (beLast) {
                throw new MetaDataRuntimeException(new StringBuilder().append(
                        "路径末级节点不能为实体对象类型!").append("路径:").append(fullPath)
                        .toString());
            }
        } else if (MDUtil.isCollectionType(attrType)) {
            // Collections resolve their element entity from getDataType rather than getTypeName,
            // and also cannot end a path.
            curBean = MetadataRepository.findEntity(attr.getDataType());
            newNode.setRootBean(curBean);
            newNode.setTableName(curBean.getTableName());
            newNode.setRootClz(FastBeanHelper.findClzByName(curBean.getFullClassName()));

            if (beLast) {
                throw new MetaDataRuntimeException(new StringBuilder().append(
                        "路径末级节点不能为实体对象集合类型!").append("路径:").append(fullPath)
                        .toString());
            }
        } else {
            // Every type not matched above is rejected, whatever its kind.
            throw new MetaDataRuntimeException(
                    new StringBuilder().append("不支持枚举类型的取数!").append("路径:")
                            .append(fullPath.toString()).toString());
        }

        return curBean;
    }

    @SuppressWarnings("unchecked")
    private Entity findRefEntityByAttr(Attribute attr, boolean beLast)
            throws MetaDataException {
        // Used only for reused nodes; it changes no node state, and unlike dealBasedOnMetaData it
        // returns null instead of throwing for unmatched types.
        Entity curBean = null;
        ITypeEnum typeEnum = ITypeEnum.getTypeEnum(attr.getFieldType());
        int dataType = Integer.parseInt(typeEnum.type);
        // At the last segment no next entity is needed.
        if (beLast) { // 如果是最后一级则直接跳出
            return curBean;
        } else if (MDUtil.isRefType(dataType)) {
            curBean = MetadataRepository.findEntity(
                    attr.getTypeName());
        } else if (MDUtil.isMDBean(dataType)) {
            curBean = MetadataRepository.findEntity(
                    attr.getTypeName());
        } else if (MDUtil.isCollectionType(dataType)) {
            curBean = MetadataRepository.findEntity(
                    attr.getDataType());
        } else if (MDUtil.isCustom(dataType))
            curBean = MetadataRepository.findEntity(
                    attr.getTypeName());
        else if (MDUtil.isFreedom(dataType))
            curBean = MetadataRepository.findEntity(
                    attr.getTypeName());
        return curBean;
    }

    private String[] splitPath(String path) {
        // Only null or empty paths are rejected here; unknown segments fail later during attribute
        // lookup.
        if (StringUtils.isEmpty(path))
            throw new MetaDataRuntimeException("不合法的数据访问路径,路径为空!");
        String[] tokens = StringUtil.split(path, ".");
        return tokens;
    }

    /**
     * 获取自定义类型属性对应的实体对象
     *
     * @param attr
     * @param newNode
     * @param beLast
     * @param fullPath
     */
    private Entity dealWithUserDefItem(Attribute attr, DASNode newNode,
                                       boolean beLast, StringBuffer fullPath) {
        // Both custom and freedom attributes carry the target entity's class name in getTypeName.
        final String classID = attr.getTypeName();
        return getIBeanByID(classID, newNode, beLast, fullPath);
    }

    private Entity dealWithFreeItem(Attribute attr, DASNode newNode,
                                    boolean beLast, StringBuffer fullPath) {

        // Same resolution as dealWithUserDefItem.
        final String classID = attr.getTypeName();
        return getIBeanByID(classID, newNode, beLast, fullPath);
    }

    /**
     * 根据classID获得实体对象
     *
     * @param className
     * @return
     */
    private Entity getIBeanByID(String className, DASNode newNode,
                                boolean beLast, StringBuffer fullPath) {
        Entity result = null;
        // With no class name the node becomes a leaf and null is returned, so the path must end
        // here.
        if (StringUtils.isEmpty(className)) {
            if (logger.isDebugEnabled())
                logger.debug("自定义属性关联实体为空");
            newNode.setBeLastNode(true);
            return result;
        }
        Entity entity = MetadataRepository.findEntity(className);

        // The QUERY_CLASSTYPE property is turned into a string, and a null property becomes the
        // text null before the enum lookup.
        ITypeEnum iTypeEnumUser = ITypeEnum.getTypeEnum(entity.getProperty("QUERY_CLASSTYPE") + "");
        int dataType = Integer.parseInt(iTypeEnumUser.type);
        // A primitive target makes the node a leaf and returns null, logging at error level.
        if (MDUtil.isPrimitiveType(dataType)) {
            logger.error("自定义属性关联属性为基本属性");
            newNode.setBeLastNode(true);
        } else if (MDUtil.isMDBean(dataType)) {
            result = entity;
            newNode.setTableName(result.getTableName());
            newNode.setBeLastNode(beLast);
            newNode.setRootBean(result);
            newNode.setTableName(result.getTableName());
            newNode.setRootClz(FastBeanHelper.findClzByName(result
                    .getFullClassName()));
        } else {
            // Any other kind of target is rejected.
            throw new MetaDataRuntimeException("Unkonwn type for classID "
                    + className);
        }
        return result;
    }


    /**
     * 设置userdata的map集合
     *
     * @param userdata
     */
    public void setUserData(Map<String, Object> userdata) {
        // Stores the map reference as given; null is allowed.
        this.userdata = userdata;
    }


    /**
     * 添加单个userdata
     *
     * @param key
     * @param value
     */
    public void setUserData(String key, Object value) {
        // The map is created on first use.
        if (userdata == null) {
            userdata = new HashMap<String, Object>();
        }
        userdata.put(key, value);
    }

    public Map<String, Object> getUserData() {
        return userdata;
    }

    /**
     * Returns null both when no map exists and when the key is absent.
     */
    public Object getUserData(String key) {
        if (userdata == null) {
            return null;
        }
        return userdata.get(key);
    }

    /**
     * 获取第一个表的元数据
     * @return
     */
    Entity getRootBean() {
        // QuerySession passes this root Entity to the executor in listRowSet and listSet.
        return rootBean;
    }

    /**
     * 获取查询根节点
     * @return
     */
    DASNode getRootNode() {
        // The tree's top node, whose children hold the first segment of every path.
        return rootNode;
    }

}
