/*
 * A node in the query path tree. Each node wraps one metadata Attribute and carries the index that
 * names its SQL table alias, its table name, its full attribute path, and flags that tell SQL
 * generation whether it ends a path and whether it is selected. Parent, children and depth come
 * from DefaultMutableTreeNode. QuerySQLGenerator reads these nodes to build select columns and
 * from/join clauses. It also records generated aliases in the node's mutable sets, and uses the
 * node's root Entity for primary key and extension table lookups.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.criterion;

import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class DASNode extends DefaultMutableTreeNode implements Comparable {
    private Attribute nodeAttribute = null;
    private boolean beLastNode = false;
    private int index = 0;
    private String fullPath;
    private String tableName;
    private Entity rootBean = null;
    private Class<? extends BaseEntity> rootClz;
    private Map<String,Object> properties = new HashMap<String,Object>();


    private boolean beSelectNode = false;

    private Set<String> joinPartGenedSet = new HashSet<>();
    private Set<String> fromPartGenedSet = new HashSet<>();

    public static final String CUSTEM_TYPE = "CUSTEM_TYPE";

    /**
     * This constructor does not pass a user object, so the user object stays null. The other two
     * constructors leave nodeAttribute null, and getNodeName and the generator need it set.
     */
    public DASNode(Attribute nodeAttribute) {
        this.nodeAttribute = nodeAttribute;
    }

    public DASNode(Object userObject) {
        super(userObject);
    }

    public DASNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    public String getNodeName() {
        return nodeAttribute.getName();
    }

    /**
     * The alias is "t" plus the index, so index 3 gives t3 and the default index 0 gives t0.
     */
    public String getTableAliasName() {
        return new StringBuilder("t").append(String.valueOf(index)).toString();
    }

    /**
     * Alias of the node's extension table, e.g. t3_ext for index 3. The generator uses it for
     * dynamic attributes.
     */
    public String getDynamicTableAlias() {
        return new StringBuilder(getTableAliasName()).append("_ext").toString();
    }

    public int getIndex() {
        return index;
    }

    /**
     * The index that the table alias is built from.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Same test as DefaultMutableTreeNode.isRoot: true exactly when the node has no parent.
     */
    public static boolean isRootNode(DASNode node) {
        if(node.getParent()==null){
            return true;
        }else{
            return false;
        }
    }

    public boolean isBeLastNode() {
        return beLastNode;
    }

    public void setBeLastNode(boolean beLastNode) {
        this.beLastNode = beLastNode;
    }

    public Attribute getNodeAttribute() {
        return this.nodeAttribute;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isBeSelectNode() {
        return beSelectNode;
    }

    public void setBeSelectNode(boolean beSelectNode) {
        this.beSelectNode = beSelectNode;
    }

    /**
     * Returns the live set, so callers add to it directly to record generated fragments.
     */
    public Set<String> getJoinPartGenedSet() {
        return joinPartGenedSet;
    }


    public Set<String> getFromPartGenedSet() {
        return fromPartGenedSet;
    }


    public Entity getRootBean() {
        return rootBean;
    }

    public void setRootBean(Entity rootBean) {
        this.rootBean = rootBean;
    }

    public Class<? extends BaseEntity> getRootClz() {
        return rootClz;
    }

    public void setRootClz(Class<? extends BaseEntity> rootClz) {
        this.rootClz = rootClz;
    }

    /**
     * A null value removes the key, so getProperty returns null both for cleared keys and for keys
     * never set.
     */
    public void setProperty(String key, Object value) {
        if(value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DASNode{");
        sb.append("fromPartGenedSet=").append(fromPartGenedSet);
        sb.append(", joinPartGenedSet=").append(joinPartGenedSet);
        sb.append(", beSelectNode=").append(beSelectNode);
        sb.append(", properties=").append(properties);
        sb.append(", rootBean=").append(rootBean);
        sb.append(", tableName='").append(tableName).append('\'');
        sb.append(", fullPath='").append(fullPath).append('\'');
        sb.append(", index=").append(index);
        sb.append(", beLastNode=").append(beLastNode);
        sb.append(", nodeAttribute=").append(nodeAttribute);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int compareTo(Object o) {
        DASNode toNode = (DASNode)o;
        return this.getDepth()>toNode.getDepth()?1:this.getDepth()==toNode.getDepth()?0:-1;
    }
}
