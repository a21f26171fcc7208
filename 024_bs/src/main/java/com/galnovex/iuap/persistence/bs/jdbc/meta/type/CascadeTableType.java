/*
 * Holds the table names and key column names that link a main table to an optional extension
 * table, plus a reference to an Entity, all as plain mutable fields set through constructors or
 * setters. hasExtTable reports whether the extension side was filled in. The two-argument
 * constructor never fills it, so an instance built that way reports no extension table until a
 * setter adds one.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.type;

import com.galnovex.metadata.spi.Entity;

import org.apache.commons.lang3.StringUtils;

public class CascadeTableType {
    private String mainTablename;// 主表
    private String extTablename;// 从表
    private String pkColumnName;// 主表主键
    private String fkColumnName;// 从表主键
    private Entity entity;//实体类引用

    public CascadeTableType() {
    }

    public CascadeTableType(String mainTablename, String extTablename, String pkColumnName, String fkColumnName) {
        this.mainTablename = mainTablename;
        this.extTablename = extTablename;
        this.pkColumnName = pkColumnName;
        this.fkColumnName = fkColumnName;
    }

    /**
     * Leaves extTablename and pkColumnName null, so hasExtTable returns false until
     * setExtTablename supplies a non-empty name.
     */
    public CascadeTableType(String mainTablename, String fkColumnName) {
        this.mainTablename = mainTablename;
        this.fkColumnName = fkColumnName;
    }

    public String getMainTablename() {
        return mainTablename;
    }

    public void setMainTablename(String mainTablename) {
        this.mainTablename = mainTablename;
    }

    public String getExtTablename() {
        return extTablename;
    }

    public void setExtTablename(String extTablename) {
        this.extTablename = extTablename;
    }

    public String getPkColumnName() {
        return pkColumnName;
    }

    public void setPkColumnName(String pkColumnName) {
        this.pkColumnName = pkColumnName;
    }

    public boolean hasExtTable() {
        // StringUtils.isNotEmpty counts both null and "" as absent, but a blank name such as " "
        // still counts as present.
        return StringUtils.isNotEmpty(extTablename);
    }

    public String getFkColumnName() {
        return fkColumnName;
    }

    public void setFkColumnName(String fkColumnName) {
        this.fkColumnName = fkColumnName;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public String toString() {
        // entity is left out of the text, so two instances that differ only in entity print the
        // same.
        return "CascadeTableType{" +
               "mainTablename='" + mainTablename + '\'' +
               ", extTablename='" + extTablename + '\'' +
               ", pkColumnName='" + pkColumnName + '\'' +
               ", fkColumnName='" + fkColumnName + '\'' +
               '}';
    }
}
